/*
 * Draws a circular progress indicator: a light ring, a darker arc sweeping angle × 360 degrees,
 * and the percent text centred inside. angle is a 0..1 fraction that is set either from outside
 * through setPercent() or frame by frame by LoadingAnimal, a linear animation started by
 * startLoadingAnimal(). mRectF bounds both the ring and the text. It is rebuilt on measure and on
 * size change, inset so the stroke is not clipped.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

public class LoadingView extends View {

	private Paint mPaint = new Paint();
	/**
	 * Ring stroke width in dp; half of it, converted to px, insets mRectF.
	 */
	private final static float PAINT_STOKEN_CIRCLE = 2.5f;
	private Context mContext;
	private int number = 0;
	private RectF mRectF = new RectF();
	/**
	 * with and hight hold the spec sizes saved in onMeasure; onSizeChanged reuses them instead of
	 * its w and h arguments.
	 */
	private int with;

	private int hight;
	private Paint TextPaint = new Paint();
	private static final int TEXTSIZE = 25;
	private float angle = 0;

	PercentListener mPercentListener;

	public interface PercentListener {
		void onFullPercent();
	}

	public LoadingView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}


	public void init() {
		mPaint.setColor(getResources().getColor(R.color.circle_light_blue));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(Utils.dip2px(mContext, PAINT_STOKEN_CIRCLE));
		mPaint.setAntiAlias(true);
		TextPaint.setColor(getResources().getColor(R.color.radar_blue));
		TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		TextPaint.setTextSize(Utils.sp2px(mContext, TEXTSIZE));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int pad = Utils.dip2px(mContext, PAINT_STOKEN_CIRCLE) / 2; //   获取画笔宽度 / 2
		mRectF.set(pad, pad, with - pad, hight - pad);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		with = MeasureSpec.getSize(widthMeasureSpec);  //  获取View的宽度
		hight = MeasureSpec.getSize(heightMeasureSpec); // 获取View的高度
		// Inset by half the stroke so the outer half of the stroke stays inside the view; if
		// dip2px gives 8, pad is 4.
		int pad = Utils.dip2px(mContext, PAINT_STOKEN_CIRCLE) / 2; //   获取画笔宽度 / 2
		mRectF.set(pad, pad, with - pad, hight - pad);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// The colour is reset every frame because drawing the arc below leaves mPaint set to
		// circle_blue.
		mPaint.setColor(getResources().getColor(R.color.circle_light_blue));
		canvas.drawOval(mRectF, mPaint); //先画一个底色的圆
		DrawText(canvas, getPrecent());
		mPaint.setColor(getResources().getColor(R.color.circle_blue));
		// The sweep starts at the 3 o'clock position and runs clockwise; angle 0.25 draws a
		// quarter ring.
		canvas.drawArc(mRectF, 0, angle * 360 , false, mPaint); //在画一个弧度
	}

	public int getProgress() {
		// Rounds to a whole percent, e.g. angle 0.456 gives 46.
		return Math.round(angle * 100);
	}

	private String getPrecent() {
		int i = getProgress();

		String precent = i + "%";
		return precent;
	}

	// 绘制文字
	private void DrawText(Canvas canvas, String text) {

		Paint.FontMetricsInt fontMetrics = TextPaint.getFontMetricsInt();

		// 文字基线在y方向的计算公式：
		int baseline = (int) ((mRectF.bottom + mRectF.top - fontMetrics.ascent + fontMetrics.descent) / 2 - fontMetrics.bottom);
		//这个的返回值就是文字baseline在y轴的坐标
		TextPaint.setTextAlign(Paint.Align.CENTER);

		// 文字居中
		canvas.drawText(text, mRectF.centerX(), baseline, TextPaint);

	}

	public void setPercent(int percent){
		// 100 gives exactly 1.0f, which stops a running LoadingAnimal so it cannot overwrite the
		// value; mPercentListener is not called here. There is no range check: 150 draws past a
		// full turn and shows "150%".
		angle = percent / 100f;
		if (angle == 1){
			clearAnimation();
		}
		invalidate();
	}

	public void startLoadingAnimal(){
		LoadingAnimal loadingAnimal = new LoadingAnimal();
		loadingAnimal.setInterpolator(new LinearInterpolator());
		// 110 seconds at linear speed: angle rises by about 0.9% per second.
		loadingAnimal.setDuration(110000);
		this.startAnimation(loadingAnimal);
	}

	public void setPercentListener(PercentListener listener){
		mPercentListener = listener;
	}

	private class LoadingAnimal extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Each frame overwrites angle, including any value set by setPercent. With the linear
			// interpolator the final frame gives exactly 1, which is when onFullPercent fires.
			angle = interpolatedTime;
			postInvalidate();
			if (angle == 1 && mPercentListener != null){
				mPercentListener.onFullPercent();
			}
		}
	}


}
