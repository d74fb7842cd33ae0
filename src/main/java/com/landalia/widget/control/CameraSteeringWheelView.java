/*
 * Builds a pan and zoom control pad that inflates a portrait or landscape layout, listens to
 * touches on six buttons and a draggable knob, and reports commands through DirectionCallBack.
 * Pressing a button sends its move or zoom command and swaps the pad image; releasing or
 * cancelling sends STOP. onLayout records the knob's resting bounds and builds the outer and knob
 * circles, which any knob drag needs. While dragging, the knob follows the finger inside the outer
 * circle or is set against its rim, the drag angle picks one of four turn commands, and dragMove
 * throttles and de-duplicates them. Release snaps the knob back and sends STOP.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

import java.util.Date;

/**
 * Registers itself as the touch listener of every child control, so all of them share one onTouch
 * and are told apart by view id.
 */
public class CameraSteeringWheelView extends RelativeLayout implements View.OnTouchListener {

	/**
	 * Used by initView for inflation and by dp2px for screen density.
	 */
	Context mContext;
	//小圆拖动的时间间隔
	private static final int DRAG_VIEW_MIN_TIME_INTERVAL = 200;
	LayoutInflater inflater;
	TextView moveTopView;
	TextView moveBottomView;
	TextView moveLeftView;
	TextView moveRightView;
	TextView zoomBigView;
	TextView zoomSmallView;
	ImageView dragDirectView;
	ImageView wheelBackgroundView;
	RelativeLayout testView;
	private DirectionCallBack directionCallBack;

	//算法步骤1 (如果小圆拖动的时间间隔过短,返回而不是执行下面的算法)
	Date lastDragDate;
	//命令
	CommandOption lastDragCmd;

	/**
	 * Knob bounds recorded in onLayout while the knob is at rest; onHandMove offsets from them and
	 * onHandUp restores them.
	 */
	int dragViewTop;
	int dragViewLeft;
	int dragViewBottom;
	int dragViewRight;
	int dragViewWidth;
	int dragViewHeight;
	// 云台方向大圆
	Circle bigBgCircle;
	// 云台方向小圆
	Circle smallCircle;

	/**
	 * Screen-absolute coordinates of the last ACTION_DOWN, which onHandMove subtracts to get the
	 * drag offset.
	 */
	float downX;
	float downY;

	//0表示竖屏模式,1表示横屏模式
	int monitorLayoutDirect;

	/**
	 * Plain centre-and-radius holder; onHandMove reads its fields directly and cal compares two of
	 * them.
	 */
	public class Circle {
		/**圆点对象**/
		private double centerX;
		private double centerY;
		/**半径**/
		private double R;
		/**构造器**/
		public Circle(double centerX, double centerY, double R) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.R = R;
		}
		public Circle() {

		}
		public double getCenterX() {
			return centerX;
		}
		public void setCenterX(double centerX) {
			this.centerX = centerX;
		}
		public double getCenterY() {
			return centerY;
		}
		public void setCenterY(double centerY) {
			this.centerY = centerY;
		}
		public double getR() {
			return R;
		}
		public void setR(double r) {
			R = r;
		}
	}

	/**
	 * Every call from this class passes a newly allocated four-byte array with no bytes set.
	 */
	public interface DirectionCallBack {
		void onDirectionChange(CommandOption cmd, byte[] data);
	}

	public CameraSteeringWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initAttr(attrs);
		initView();
	}

	public CameraSteeringWheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraSteeringWheelView(Context context) {
		this(context, null);
	}


	/**
	 * The type values match monitorLayoutDirect and the orientation attribute read in initAttr.
	 */
	public enum OrientationType{
		PORTRAIT(0),LAND_SCAPE(1);
		int type;
		private OrientationType(int _type){
			this.type = _type;
		}
	}
	//1,2,3,4分别表示向上，下，左，右
	public enum OperateType {
		NO_OPERATE(0),MOVE_TOP(1),MOVE_BOTTOM(2),MOVE_LEFT(3),MOVE_RIGHT(4),
		ZOOM_BIG_IMAGE(5),ZOOM_SMALL_IMAGE(6),DRAG_DIRECT(7);
		int type;
		private OperateType(int _type){
			this.type = _type;
		}
	}

	public enum CommandOption {
		TURN_LEFT(0),TURN_RIGHT(1),TURN_UP(2),TURN_DOWN(3),ZOOM_OUT(4),ZOOM_IN(5),STOP(6),
		THREE_D_ZOOM_IN(7),THREE_D_ZOOM_OUT(8),THREE_D_ZOOM_LOCATE(9);
		/**
		 * Integer code carried with each command for whoever receives the callback.
		 */
		public int cmdOption;
		private CommandOption(int _cmdOption){
			this.cmdOption = _cmdOption;
		}
	}

	/**
	 * Runs on every layout pass, including the one after setOrientation re-adds the content, so
	 * the knob bounds and both circles follow the current layout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		this.dragViewLeft = dragDirectView.getLeft();
		this.dragViewRight = dragDirectView.getRight();
		this.dragViewTop = dragDirectView.getTop();
		this.dragViewBottom = dragDirectView.getBottom();
		this.dragViewWidth = dragDirectView.getWidth();
		this.dragViewHeight = dragDirectView.getHeight();
		if (this.monitorLayoutDirect == OrientationType.PORTRAIT.type) {
			int R = (wheelBackgroundView.getBottom() - wheelBackgroundView
					.getTop()) / 2;
			bigBgCircle = new Circle(wheelBackgroundView.getRight() + R,
					wheelBackgroundView.getTop() + R, (wheelBackgroundView
					.getBottom() - wheelBackgroundView.getTop()) / 2);
		}else {
			// In landscape the outer circle is centred on the background image and its radius is
			// half the image width plus 20 pixels.
			bigBgCircle = new Circle((wheelBackgroundView.getRight()+wheelBackgroundView.getLeft())/2,
					(wheelBackgroundView.getTop()+wheelBackgroundView.getBottom())/2,
					(wheelBackgroundView.getRight()-wheelBackgroundView.getLeft())/2+20);

		}
		// The knob circle is centred on the knob view with half its width as radius; onHandMove
		// uses its radius when pinning the knob to the rim.
		smallCircle = new Circle((dragDirectView.getRight() + dragDirectView
				.getLeft()) / 2, (dragDirectView.getTop() + dragDirectView
				.getBottom()) / 2, (dragDirectView.getRight() - dragDirectView
				.getLeft()) / 2);
		Log.d("get_location", "------------onLayout----------------");

	}
	public void setDirectionCallBack(DirectionCallBack callBack){
		this.directionCallBack = callBack;
	}

	private void initAttr(AttributeSet attrs) {
		if(attrs != null){
			// Index 0 of the ZoomFocus styleable is read as the orientation, defaulting to
			// portrait; recycle returns the TypedArray to the framework pool.
			TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.ZoomFocus);
			monitorLayoutDirect = a.getInt(0, OrientationType.PORTRAIT.type);
			a.recycle();
		}
	}

	private void initView() {
		Log.d("get_location", "------------initView----------------");
		inflater = LayoutInflater.from(mContext);
		View rootView = null;
		if (monitorLayoutDirect == OrientationType.PORTRAIT.type) {
			// The layout is inflated without a parent and then attached by addView below, so the
			// later casts depend on these ids existing in both layouts.
			rootView = inflater.inflate(R.layout.view_camera_steering_wheel_portrait_layout, null, false);
		}else {
			rootView = inflater.inflate(R.layout.view_camera_steering_wheel_land_scape_layout, null, false);
		}
		moveTopView = (TextView) rootView.findViewById(R.id.move_to_top);
		moveBottomView = (TextView) rootView.findViewById(R.id.move_to_bottom);
		moveLeftView = (TextView) rootView.findViewById(R.id.move_to_left);
		moveRightView = (TextView) rootView.findViewById(R.id.move_to_right);
		zoomBigView = (TextView) rootView.findViewById(R.id.zoom_big_imag);
		zoomSmallView = (TextView) rootView.findViewById(R.id.zoom_small_imag);
		dragDirectView = (ImageView) rootView.findViewById(R.id.drag_control_direction);
		wheelBackgroundView = (ImageView) rootView.findViewById(R.id.control_background);
		testView = (RelativeLayout)rootView.findViewById(R.id.test_view);
		// 上
		moveTopView.setOnTouchListener(this);
		// 下
		moveBottomView.setOnTouchListener(this);
		// 左
		moveLeftView.setOnTouchListener(this);
		// 右
		moveRightView.setOnTouchListener(this);
		// 放大
		zoomBigView.setOnTouchListener(this);
		// 缩小
		zoomSmallView.setOnTouchListener(this);
		dragDirectView.setOnTouchListener(this);
		// Both -2 values are LayoutParams.WRAP_CONTENT.
		addView(rootView, new LayoutParams(-2,-2));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Raw coordinates are screen-based, so moving the knob view during a drag does not shift
		// the reference point as view-local coordinates would.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getRawX();
			downY = event.getRawY();

			onHandDown(v);
			// Consuming ACTION_DOWN is what makes Android deliver the following MOVE and UP events
			// for this gesture to the same listener.
			return true;
		}
		// ACTION_CANCEL is treated like a release so a stolen gesture still sends STOP and resets
		// the knob.
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {

			onHandUp(v, event);
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			onHandMove(v, event);

			return true;
		}

		return false;
	}


	/**
	 * 采用横屏或者竖屏的模式加载布局，默认是采用竖屏模式
	 * @param type
	 */
	public void setOrientation(OrientationType type){
		if(type == null){
			return;
		}
		// Replaces every child and re-inflates, so all view fields are reassigned and the circles
		// are rebuilt on the next layout pass.
		this.monitorLayoutDirect = type.type;
		this.removeAllViews();
		initView();

	}

	//设置控件背景效果
	private void setWheelBackground(OperateType operateType) {
		int resid = 0;
		switch (operateType) {
		case NO_OPERATE:
			if (this.monitorLayoutDirect == OrientationType.PORTRAIT.type) {
				resid = R.drawable.zoom_direction_control_portrait_background;
			}else {
				resid = R.drawable.zoom_direction_control_land_scape_normal;
			}
			break;
		case MOVE_BOTTOM:
			if (this.monitorLayoutDirect == OrientationType.PORTRAIT.type) {
				resid = R.drawable.zoom_direction_control_portrait_move_below_pressed;
			}else {
				resid = R.drawable.zoom_direction_control_land_scape_move_below_pressed;
			}
			break;
		case MOVE_TOP:
			if (this.monitorLayoutDirect == OrientationType.PORTRAIT.type) {
				resid = R.drawable.zoom_direction_control_portrait_move_above_pressed;
			}else {
				resid = R.drawable.zoom_direction_control_land_scape_move_above_pressed;
			}
			break;
		case MOVE_LEFT:
			if (this.monitorLayoutDirect == OrientationType.PORTRAIT.type) {
				resid = R.drawable.zoom_direction_control_portrait_move_left_pressed;
			}else {
				resid = R.drawable.zoom_direction_control_land_scape_move_left_pressed;
			}
			break;
		case MOVE_RIGHT:
			if (this.monitorLayoutDirect == OrientationType.PORTRAIT.type) {
				resid = R.drawable.zoom_direction_control_portrait_move_right_pressed;
			}else {
				resid = R.drawable.zoom_direction_control_land_scape_move_right_pressed;
			}
			break;
		// Landscape has no zoom-pressed image, so ZOOM_BIG_IMAGE there, ZOOM_SMALL_IMAGE in both
		// modes and DRAG_DIRECT all show the idle image.
		case ZOOM_BIG_IMAGE:
			if (this.monitorLayoutDirect == OrientationType.PORTRAIT.type) {
				resid = R.drawable.zoom_direction_control_portrait_add_pressed;
			}else {
				resid = R.drawable.zoom_direction_control_land_scape_normal;
			}
			break;
		case ZOOM_SMALL_IMAGE:
		default:
			if (this.monitorLayoutDirect == OrientationType.PORTRAIT.type) {
				resid = R.drawable.zoom_direction_control_portrait_background;
			}else {
				resid = R.drawable.zoom_direction_control_land_scape_normal;
			}
			break;
		}

		wheelBackgroundView.setImageResource(resid);

	}

	/**
	 * 监听Touch DOWN事件、设置图片
	 * @param v
	 */
	private void onHandDown(View v) {
		// Each button sends its command the moment it is pressed; the knob only changes image
		// here, since its command comes later from dragMove.
		switch (v.getId()) {
		case R.id.move_to_top:
			setWheelBackground(OperateType.MOVE_TOP);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.TURN_UP;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.move_to_bottom:
			setWheelBackground(OperateType.MOVE_BOTTOM);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.TURN_DOWN;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.move_to_left:
			setWheelBackground(OperateType.MOVE_LEFT);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.TURN_LEFT;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.move_to_right:
			setWheelBackground(OperateType.MOVE_RIGHT);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.TURN_RIGHT;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.zoom_big_imag:
			setWheelBackground(OperateType.ZOOM_BIG_IMAGE);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.ZOOM_IN;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.zoom_small_imag:
			setWheelBackground(OperateType.ZOOM_SMALL_IMAGE);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.ZOOM_OUT;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.drag_control_direction:
			if (this.monitorLayoutDirect == OrientationType.PORTRAIT.type) {
				dragDirectView.setImageResource(R.drawable.zoom_direction_control_portrait_drag_pressed);
			}else {
				dragDirectView.setImageResource(R.drawable.zoom_direction_control_land_scape_drag_pressed);
			}
			break;
		}
	}

	private void onHandUp(View v, MotionEvent event) {
		// Every button release sends STOP and shows the idle pad, regardless of which command the
		// press sent.
		switch (v.getId()) {

		case R.id.move_to_top:
			setWheelBackground(OperateType.NO_OPERATE);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.STOP;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.move_to_bottom:
			setWheelBackground(OperateType.NO_OPERATE);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.STOP;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.move_to_left:
			setWheelBackground(OperateType.NO_OPERATE);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.STOP;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.move_to_right:
			setWheelBackground(OperateType.NO_OPERATE);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.STOP;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.zoom_big_imag:
			setWheelBackground(OperateType.NO_OPERATE);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.STOP;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.zoom_small_imag:
			setWheelBackground(OperateType.NO_OPERATE);
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.STOP;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			break;
		case R.id.drag_control_direction:
			// 小圆还原到原来的属性，停止方向指示
			dragDirectView.layout(dragViewLeft, dragViewTop, dragViewRight,
					dragViewBottom);
			if (this.monitorLayoutDirect == OrientationType.PORTRAIT.type) {
				dragDirectView.setImageResource(R.drawable.zoom_direction_control_portrait_drag_normal);
			}else {
				dragDirectView.setImageResource(R.drawable.zoom_direction_control_land_scape_drag_normal);
			}
			//手放开时发送STOP命令
			if(directionCallBack != null){
				CommandOption cmd  = CommandOption.STOP;
				directionCallBack.onDirectionChange(cmd, new byte[4]);
			}
			// Resetting to STOP lets the next drag send the same turn again, because dragMove
			// skips a command equal to lastDragCmd.
			this.lastDragCmd = CommandOption.STOP;
			setWheelBackground(OperateType.NO_OPERATE);
			logViewLocation(dragDirectView);
			break;
		}

	}

	private void onHandMove(View v, MotionEvent event) {

		// Only knob drags are handled; moves over the buttons are consumed but do nothing.
		if (R.id.drag_control_direction == v.getId()) {
			float moveX = event.getRawX() - downX;
			float moveY = event.getRawY() - downY;

			int R = (wheelBackgroundView.getHeight() - dragDirectView.getHeight()) / 2;
			// 移动的小圆
			Circle smallCircleMove = new Circle(
					bigBgCircle.centerX + moveX, bigBgCircle.centerY + moveY,
					dragDirectView.getHeight() / 2);
			// 计算小圆移动后与大圆之间的位置关系
			int position = this.cal(bigBgCircle, smallCircleMove);

			if (position == 4) {
				// 内含，小圆在大圆内移动

				dragDirectView.layout(dragViewLeft + (int) (moveX),
						dragViewTop + (int) (moveY),
						dragViewRight + (int) (moveX),
						dragViewBottom + (int) (moveY));

				// 计算拖动角度
				int dragDirectionAngle = getRotationBetweenLines(
						(int) bigBgCircle.centerX, (int) bigBgCircle.centerY,
						moveX + (int) bigBgCircle.centerX,
						moveY + (int) bigBgCircle.centerY);

				dragMove(dragDirectionAngle);

			} else if (position == 2) {
				// 相交，小圆和大圆相交部分移动

				double r1 = moveX * moveX + moveY * moveY;
				// Both points lie along the drag direction, one at the outer radius and one at the
				// outer radius minus the knob diameter, so their midpoint is at distance R minus
				// r, the knob touching the rim from inside. With R = 100, r = 20 and a drag of
				// (60, 80): unit (0.6, 0.8), first point (60, 80), second (36, 48), offset (48,
				// 64), which is 80 from the centre.
				double x1 = moveX / Math.sqrt(r1) * bigBgCircle.R;
				double y1 = moveY / Math.sqrt(r1) * bigBgCircle.R;
				double x2 = moveX / Math.sqrt(r1)
						* (bigBgCircle.R - smallCircle.R * 2);
				double y2 = moveY / Math.sqrt(r1)
						* (bigBgCircle.R - smallCircle.R * 2);
				// The int cast applies to the sum before halving, so the offset is truncated
				// toward zero.
				int moveXOffset = (int) (x1 + x2) / 2;
				int moveYOffset = (int) (y1 + y2) / 2;
				// 拖动小圆实现层移动
				dragDirectView.layout(dragViewLeft + (int) moveXOffset, dragViewTop
						+ (int) moveYOffset, dragViewRight + (int) moveXOffset,
						dragViewBottom + (int) moveYOffset);
				// 计算拖动角度，回调方向
				int dragDirectionAngle = getRotationBetweenLines(
						(int) bigBgCircle.centerX, (int) bigBgCircle.centerY,
						moveX + (int) bigBgCircle.centerX,
						moveY + (int) bigBgCircle.centerY);
				dragMove(dragDirectionAngle);

			}

		}

	}

	/** dp --> pix**/

	public int dp2px(float dpValue) {
		float density = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest pixel, e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dpValue * density + 0.5f);
	}

	private void logViewLocation(View v) {
		int top = v.getTop();
		int right = v.getRight();
		int left = v.getLeft();
		int bottom = v.getBottom();
	}

	/**
	 *
	 * @param circle1
	 *            --圆1
	 * @param circle2
	 *            --圆2
	 * @return 0:外离 1:外切 2：相交 3：内切 4：内含
	 */
	private int cal(Circle circle1, Circle circle2) {
		// Distance between the two centres; in onHandMove circle1 is the outer circle and circle2
		// the moved knob.
		double len = Math.sqrt((circle1.getCenterX() - circle2.getCenterX())
				* (circle1.getCenterX() - circle2.getCenterX())
				+ (circle1.getCenterY() - circle2.getCenterY())
				* (circle1.getCenterY() - circle2.getCenterY()));
		if (len > circle1.getR() + circle2.getR()) {
			return 0;// 外离
		} else if (len == Math
				.abs((circle1.getR() + circle2.getR()))) {
			return 1;// 外切
		} else if (len > Math.abs(circle1.getR() - circle2.getR())
				&& len < (circle1.getR() + circle2.getR())) {
			return 2;// 相交
		} else if (len == Math.abs(circle1.getR() - circle2.getR())) {
			return 3;// 内切
		} else {
			// The exact-equality tangent tests rarely match doubles, so this branch takes every
			// case where the distance is below the radius difference, i.e. circle2 fully inside
			// circle1.
			return 4;// 内含
		}
	}


	public static int getRotationBetweenLines(float centerX, float centerY,float xInView, float yInView) {

		//以控制区中心点为原点，竖直向上为0度（360度），顺时针计算角度大小
		double rotation = 0;

		// Both y values are equal, so k1 is zero for any non-zero centerX and the formula below
		// reduces to atan of the drag slope, the angle to the horizontal in 0 to 90 degrees.
		double k1 = (double) (centerY - centerY) / (centerX * 2 - centerX);
		double k2 = (double) (yInView - centerY) / (xInView - centerX);
		double tmpDegree = Math.atan((Math.abs(k1 - k2)) / (1 + k1 * k2))
				/ Math.PI * 180;

		// Screen y grows downward, so this branch is up and to the right. A drag of (10, -10) has
		// slope -1, tmpDegree 45, rotation 45; (10, 10) gives 135; (-10, 10) gives 225; (-10, -10)
		// gives 315.
		if (xInView > centerX && yInView <= centerY) { // 第一象限

			rotation = 90 - tmpDegree;
		} else if (xInView > centerX && yInView > centerY) // 第二象限
		{
			rotation = 90 + tmpDegree;
		} else if (xInView < centerX && yInView >= centerY) { // 第三象限
			rotation = 270 - tmpDegree;
		} else if (xInView < centerX && yInView < centerY) { // 第四象限

			rotation = 270 + tmpDegree;

		} else if (xInView == centerX && yInView < centerY) {
			//手指在上方,角度为0
			rotation = 0;
		} else if (xInView == centerX && yInView > centerY) {
			//手指在下方,角度为180
			rotation = 180;
		}

		// A point exactly at the centre matches no branch and returns 0.
		return (int) rotation;

	}

	//手势触动时，根据角度变化，确定命令
	private void dragMove(int dragAngel) {
		// The first call only records the time; later calls within DRAG_VIEW_MIN_TIME_INTERVAL
		// milliseconds of the last accepted one are dropped. lastDragDate is never cleared, so the
		// first move of a new drag can also be dropped.
		if (lastDragDate != null) {
			Date currDate = new Date();
			//步骤1 (小圆拖动的时间间隔过短--执行本方法时,返回)
			if (this.DRAG_VIEW_MIN_TIME_INTERVAL > (currDate.getTime() - lastDragDate
					.getTime())) {
				return;
			} else {
				lastDragDate = currDate;
			}
		} else {
			lastDragDate = new Date();
		}
		//步骤2， 如果新的命令和上一命令相同，则返回;否则设新命令为上一命令
		if (45 <= dragAngel && dragAngel < 135) {
			if (this.lastDragCmd != null
					&& CommandOption.TURN_RIGHT == this.lastDragCmd) {
				return;
			}
			// lastDragCmd is updated even without a callback, while the pad image only changes
			// when a callback is set.
			lastDragCmd = CommandOption.TURN_RIGHT;
			if(directionCallBack != null){
				directionCallBack.onDirectionChange(CommandOption.TURN_RIGHT,new byte[4]);
				setWheelBackground(OperateType.MOVE_RIGHT);
			}
		} else if (135 <= dragAngel && dragAngel < 225) {
			if (this.lastDragCmd != null
					&& CommandOption.TURN_DOWN == this.lastDragCmd) {
				return;
			}
			lastDragCmd = CommandOption.TURN_DOWN;
			if(directionCallBack!=null){
				directionCallBack.onDirectionChange(CommandOption.TURN_DOWN, new byte[4]);
				setWheelBackground(OperateType.MOVE_BOTTOM);
			}
		} else if (225 <= dragAngel && dragAngel < 315) {
			if (this.lastDragCmd != null
					&& CommandOption.TURN_LEFT == this.lastDragCmd) {
				return;
			}
			lastDragCmd = CommandOption.TURN_LEFT;
			if ( directionCallBack!= null) {
				directionCallBack.onDirectionChange(CommandOption.TURN_LEFT, new byte[4]);
				setWheelBackground(OperateType.MOVE_LEFT);
			}
		} else {
			if (this.lastDragCmd != null
					&& CommandOption.TURN_UP == this.lastDragCmd) {
				return;
			}
			lastDragCmd = CommandOption.TURN_UP;
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.TURN_UP, new byte[4]);
				setWheelBackground(OperateType.MOVE_TOP);
			}
		}
	}
}
