/*
 * Draws a spinning loading indicator: a small bitmap, centered and rotated by an endlessly
 * repeating animation. ArcAnimal reports a value that is stored in degree, and a redraw is posted;
 * onDraw turns that value into a rotation angle. The animation starts whenever the view attaches
 * to a window. Width falls back to 42dp unless the parent fixes it exactly.
 */
package com.landalia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.landalia.animation.ArcAnimal;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

/**
 * 小圈圈进度（显示图片）
 */
public class ProgressSmallView extends View {
    private Paint mPaint;
    private Context context;
    private Bitmap progressBitmap;
    private float degree = 0;
    private ArcAnimal.ArcAnimalListener animalListener = new ArcAnimal.ArcAnimalListener() {
        @Override
        public void transformation(float currentValue) {
            degree = currentValue;
            // postInvalidate makes the redraw request valid from any thread, not just the UI
            // thread.
            ProgressSmallView.this.postInvalidate();
        }
    };


    private ArcAnimal animal;

    public ProgressSmallView(Context context) {
        this(context, null);
    }

    public ProgressSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        animal = new ArcAnimal();
        // Infinite repeats with RESTART and a linear interpolator give a steady rotation, and each
        // cycle lasts 800 ms.
        animal.setRepeatCount(ValueAnimator.INFINITE);
        animal.setRepeatMode(ValueAnimator.RESTART);
        LinearInterpolator interpolator = new LinearInterpolator();
        animal.setInterpolator(interpolator);
        animal.setDuration(800);
        animal.setArcAnimalListener(animalListener);
        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_white_small);
        // The decoded image is replaced by the zoomImage result, with 15dp passed for both sides.
        progressBitmap = Utils.zoomImage(progressBitmap, Utils.dip2px(context, 15), Utils.dip2px(context, 15));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is resolved here and forced to EXACTLY; the height spec goes unchanged to
        // the default View measuring.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore keeps the rotation applied in DraProgress from affecting later drawing on
        // the same canvas.
        canvas.save();
        DraProgress(canvas);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setClickable(false);
        // Rebuilds the animation if the field is null, then restarts it on every attach.
        if (animal == null)
            init();
        startAnimation(animal);
    }

    private void DraProgress(Canvas canvas) {
        if (progressBitmap == null || getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            return;
        }
        // Offsets use int division before widening to float: a 100 px view with a 45 px bitmap
        // gives left = 55/2 = 27.
        float left = (this.getWidth() - progressBitmap.getWidth()) / 2;
        float top = (this.getHeight() - progressBitmap.getHeight()) / 2;
        // degree is a fraction of a full turn, applied about the view center: 0.25 becomes 90
        // degrees.
        canvas.rotate(360 * degree, this.getWidth() / 2, this.getHeight() / 2);
        canvas.drawBitmap(progressBitmap, left, top, mPaint);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        //UNSPECIFIED 不是一种期望的模式，一般为系统自用
        //EXACTLY 父窗体期望本窗体为一个精确的值
        //AT_MOST 父窗体期望本窗体的值是一个范围值
        if (specMode == MeasureSpec.EXACTLY) {
            // EXACTLY keeps the parent's size. AT_MOST and UNSPECIFIED both get 42dp, even when
            // AT_MOST allows less.
            return specSize;
        } else {
            //如果是AT_MOST或者UNSPECIFIED的话则使用预设值
            int result = Utils.dip2px(context, 42);
            return result;
        }
    }

}
