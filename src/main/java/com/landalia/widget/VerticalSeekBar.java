/*
 * Turns a horizontal SeekBar into a vertical one. Measurement and size changes are passed to the
 * superclass with width and height swapped, and the canvas is rotated before normal drawing. Touch
 * handling is replaced: the vertical finger position is mapped to progress, with the top end
 * giving max and the bottom giving 0. The thumb image is swapped between pressed and released
 * drawables, and the parent is asked to stop intercepting once a drag starts. Inside a scrolling
 * container a drag starts only after the finger moves past the touch slop. The optional listener
 * is called when the finger lifts.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

import com.dranovio.ieye.R;

public class VerticalSeekBar extends SeekBar {
    /**
     * Called only from ACTION_UP, with this bar as the argument.
     */
    private OnVerticalSeekBarChangeListener listener;


    public interface OnVerticalSeekBarChangeListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar);
    }


    private int mScaledTouchSlop;
    /**
     * Used only in scrolling-container mode, where it is the reference point for the slop test.
     */
    private float mTouchDownY;
    /**
     * Set by onStartTrackingTouch and cleared on ACTION_UP; while true, every move updates the
     * progress directly.
     */
    private boolean mIsDragging;
    private boolean isInScrollingContainer;

    public VerticalSeekBar(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        // This constructor and the two-argument one read the touch slop. The single-argument one
        // leaves it at 0, so any move past the down point starts a drag.
        isInScrollingContainer = false;
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    public boolean isInScrollingContainer() {
        return isInScrollingContainer;
    }


    public void setInScrollingContainer(boolean isInScrollingContainer) {
        this.isInScrollingContainer = isInScrollingContainer;
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    /**
     * Passes the sizes swapped so the superclass lays out its track and thumb as a horizontal bar
     * whose length is the view's height. The touch and setProgress paths call this again so the
     * thumb position is recomputed.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * Example: with specs that allow 40 wide by 300 tall, the superclass measures a horizontal bar
     * of about 300 by 40, and the swap reports 40 by 300.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //翻转,现在getMeasuredHeight() 得到 的是控件的宽,getMeasuredWidght()得到的是控件的高
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());//执行了掉设置并翻转后测量出图片的位置。

    }

    /**
     * Added to the progress only for touches inside the track. This class never assigns it, so it
     * is 0 unless other code in the package sets it.
     */
    float mTouchProgressOffset;

    /**
     * After these two steps a drawing point (x, y) lands on screen at (y, height - x). So the
     * start of the horizontal track is drawn at the bottom and its end at the top.
     */
    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    /**
     * Every event is consumed while the bar is enabled; when it is disabled the event is returned
     * unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed thumb is set on every down, even in scrolling-container mode before
                // any drag has started.
                setThumb(getResources().getDrawable(R.drawable.circle_p));
                if (isInScrollingContainer()) {
                    mTouchDownY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    attemptClaimDrag();
                    //翻转后的位置
                    this.onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    trackTouchEvent(event);
                } else {
                    final float y = event.getY();
                    // Example: with a slop of 24 px and a down at y = 200, a move to y = 230 (30
                    // px away) starts the drag, while a move to y = 215 does not.
                    if (Math.abs(y - mTouchDownY) > mScaledTouchSlop) {
                        setPressed(true);
                        invalidate();
                        onStartTrackingTouch();
                        trackTouchEvent(event);
                        attemptClaimDrag();
                    }
                }

                //翻转后的位置
                this.onSizeChanged(getWidth(), getHeight(), 0, 0);

                break;

            case MotionEvent.ACTION_UP:
                setThumb(getResources().getDrawable(R.drawable.circle));
                // The listener is called on every release, including a tap in a scrolling
                // container that never became a drag.
                onStopTrackingTouch();
                setPressed(false);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                invalidate();
                break;

        }
        return true;
    }

    private void trackTouchEvent(MotionEvent event) {
        // 滑动条高度，即翻转后滑动条长度
        final int height = getHeight();
        // 滑动条顶部距离翻转后滑动条顶端距离，即翻转后滑动条下端距离
        final int top = getPaddingTop();
        // 滑动条底部距离翻转后滑动条顶端距离，即翻转后滑动条上端距离
        final int bottom = getPaddingBottom();
        // 翻转后的滑动条真实的长度。
        final int available = height - top - bottom;

        int y = (int) event.getY();//触摸点的翻转后的x位置
        float scale;
        float progress = 0;
        // Worked example: height 300 with top and bottom padding 10 gives available = 280. A touch
        // at y = 150 gives scale (280 - 150 + 10) / 280 = 0.5, which is progress 50 when max is
        // 100. y = 295 (below 290) clamps to 0, and y = 5 (above 10) clamps to max.
        if (y > height - bottom) {//在滑动条下端位置下获取进度
            scale = 0.0f;
        } else if (y < top) {//在滑动条上端位置获取进度
            scale = 1.0f;
        } else {
            progress = mTouchProgressOffset;
            //可用长度-触摸点所在的坐标+顶部距离
            //比如：520-500+45=65
            //在扣除45-底部距离，即上下左右的偏移量
            scale = (float) (available - y + top)
                    / (float) available;
        }

        //宽度乘以百份比
        int max = getMax();//得到最大的进度
        progress += scale * max;
        // The cast drops any fraction, so 49.9 becomes 49.
        setProgress((int) progress);
    }

    void onStartTrackingTouch() {
        mIsDragging = true;
    }

    void onStopTrackingTouch() {
        mIsDragging = false;
    }

    /**
     * Stops a parent such as a scroll view from taking over the rest of this gesture once dragging
     * begins.
     */
    private void attemptClaimDrag() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        //在进度改变的时候更新位置
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }


    public void setSeeckListen(OnVerticalSeekBarChangeListener li) {

        this.listener = li;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
    }
}
