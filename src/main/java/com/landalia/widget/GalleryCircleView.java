/*
 * Draws one filled, anti-aliased circle in the image_blue colour. Its centre coordinates and its
 * radius all use Utils.dip2px of the radius field, so the circle touches the view's left and top
 * edges. onMeasure swaps any AT_MOST (wrap_content) dimension for Utils.dip2px of 7.5, while
 * EXACTLY and UNSPECIFIED sizes keep what super measured. setRadius stores a new radius and posts
 * an invalidate, so the next onDraw uses it. A layout-change listener added once in the
 * constructor logs the new bounds.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

public class GalleryCircleView extends View{

    public static String TAG = "GalleryCircleView";
    private Paint mPaint;
    private float radius = 5;
    private Context context;
    private float width;
    private float height;
    /**
     * This two-argument constructor is the one layout inflation calls. The context is kept because
     * every dip2px call in this class needs it.
     */
    public GalleryCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Added once here, not at each draw, so the listeners do not pile up.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6,
                                       int i7) {
                Log.e(TAG, "run in onLayout：left:" + i + " top:" + i1 + " right:" + i2 + " bottom:" + i3);
            }
        });
    }

    public void setHeight(float height) {
        Log.e(TAG, "run in setHeight");
        this.height = Utils.dip2px(context, 7.5f);

    }

    public void setWidth(float width) {
        Log.e(TAG, "run in setWidth");
        this.height = Utils.dip2px(context, 7.5f);
    }
    /**
     * postInvalidate may be called off the UI thread. The redraw happens later on the UI thread,
     * not during this call.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        int desiredWidth = Utils.dip2px(context, 7.5f);
        int desiredHeight = Utils.dip2px(context, 7.5f);

        // The width and height fields are refreshed from the measured size on each draw.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        super.onDraw(canvas);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.image_blue));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // With radius 3.75, centre and radius are both dip2px(3.75), so the circle spans
        // dip2px(7.5), matching the wrap_content size from onMeasure. With the default radius of
        // 5, the circle is wider than that box.
        float value = Utils.dip2px(context, radius);
        canvas.drawCircle(value, value, value, mPaint);

        mPaint.setStrokeWidth(Utils.dip2px(context, 0.5f));
        mPaint.setColor(getResources().getColor(R.color.pass_gray));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST means the parent allows up to widthSize. That bound is ignored here, and the
        // fixed size is used instead.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Utils.dip2px(context, 7.5f);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Utils.dip2px(context, 7.5f);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
