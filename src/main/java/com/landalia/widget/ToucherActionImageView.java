/*
 * A draggable image view that moves with the finger and tells a press from a drag by how long it
 * lasted. On down it records the raw touch point and the time. On each move it shifts its layout
 * by the finger's travel since the last event, kept inside the screen width and a height 75 dp
 * short of the screen bottom. On up, a press over 100 ms is taken as a drag: the position is fixed
 * into RelativeLayout margins and saved in preferences. A shorter press is reported to the
 * registered listener as a click.
 */
package com.landalia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.utils.Utils;

@SuppressLint("AppCompatCustomView")
public class ToucherActionImageView extends ImageView {

    private DisplayMetrics dm;
    /**
     * lastX and lastY hold the raw screen coordinates of the last down or move event, so each move
     * applies only the travel since the previous event.
     */
    private int lastX;
    private int lastY;
    /**
     * Set on every ACTION_UP: true when the press lasted 100 ms or less.
     */
    private boolean isclick;
    private OnClickActionListener mOnlistenter=null;
    public ToucherActionImageView(Context context) {
        super(context);
        init();
        this.context = context;

    }

    public ToucherActionImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        this.context = context;

    }

    public ToucherActionImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        this.context = context;

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ToucherActionImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        this.context = context;

    }


    private void init() {
        Log.e("ToucherActionImageView", "ToucherActionImageView  init ");

        //设置一个缺省位置
        if (lastX != 0 && lastY != 0) {
            setX(lastX);
            setY(lastY);
        }

    }

    Context context;

    /**
     * startTime is set on down and endTime on up; their difference decides drag versus click.
     */
    private long startTime = 0, endTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;//屏幕宽度
        // The bounds are recomputed on every event; the bottom limit keeps the view 75 dp,
        // converted by Utils.dip2px, above the screen bottom.
        int screenHeight = dm.heightPixels - Utils.dip2px(context, 75);//屏幕高度
        // 获取手指的XY坐标
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动的距离 = 当前坐标 - 上一个坐标
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                int left = getLeft() + dx;
                int top = getTop() + dy;
                // 下面判断移动是否超出屏幕
                int right = getRight() + dx;
                int bottom = getBottom() + dy;
                // Clamp example: a view 100 px wide at left 1000 on a 1080 px screen, moved by dx
                // 30, gives left 1030 and right 1130; right is cut to 1080, so left becomes 980.
                // The right check runs after the left one, so a view wider than the screen ends
                // with a negative left.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }

                // layout() places the view directly, but the parent's next layout pass would
                // reposition it from its layout params, so the drag end copies the position into
                // margins.
                layout(left, top, right, bottom);
                /* 记录下当前移动的坐标，以便下次计算距离 */
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 获取手指离开时的时间
                endTime = System.currentTimeMillis();
                // 按下超过100毫秒视为拖动，保存当前位置；否则视为点击
                if ((endTime - startTime) > 0.1 * 1000L) {
                    isclick = false;
                    // The new WRAP_CONTENT params, with left and top margins equal to the current
                    // position, keep the view where it was dropped inside a RelativeLayout parent.
                    RelativeLayout.LayoutParams Relayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    Relayout.setMargins(getLeft(), getTop(), 0, 0);
                    setLayoutParams(Relayout);
                    SharedPreferencesManager.getInstance().putIntData(context, "raltara", "one_change_leftMargin", getLeft());
                    SharedPreferencesManager.getInstance().putIntData(context, "raltara", "one_change_topMargin", getTop());
                } else {
                    isclick = true;
                }

                if (isclick && mOnlistenter != null) {
                    mOnlistenter.onClick(isclick);
                }
                break;
            default:
                break;
        }


        // Consuming every event gives this view the whole gesture. Because super.onTouchEvent is
        // never called, a listener set through setOnClickListener does not fire; clicks only reach
        // OnClickActionListener.
        return true;
    }

    public void setOnClickActionListener(OnClickActionListener listener) {
        mOnlistenter = listener;
    }

    /**
     * Only called with true, after a short press.
     */
    public interface OnClickActionListener {
        void onClick(Boolean isClick);
    }
}
