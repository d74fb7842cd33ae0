/*
 * Draws one ten-minute segment of a timeline ruler: a gray strip, colored bars for the recorded
 * time slots that reach into the segment, and a row of dots with a time label. Callers supply the
 * slots through setVedioTimeSlot and the segment position through setCurTimeIndex. The stored
 * index is the segment start in minutes, and times 60000 it is the start in milliseconds. onDraw
 * paints the background, then the slots, then the dots, so each layer covers the one before it.
 */
package com.vallavel.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.vallavel.ruler.bean.ScaleMode;
import com.vallavel.ruler.bean.TimeSlot;
import com.vallavel.ruler.utils.CUtils;
import com.vallavel.ruler.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频绘制view
 */
public class RulerItemView2 extends View {

    private Paint bgGrayPaint = new Paint();
    private RectF videoAreaRect = new RectF();
    /**
     * The gray color is shared by the background strip, the dots and the time label.
     */
    private int grayColor = getResources().getColor(R.color.lightgray);

    private Paint blueTypePaint = new Paint();
    private int buleColor = getResources().getColor(R.color.lightblue);
    private Paint yellowTypePaint = new Paint();
    private int yellowColor = getResources().getColor(R.color.lightyellow);
    private Paint pinkTypePaint = new Paint();
    private int pinkColor = getResources().getColor(R.color.lightpink);

    private Paint dotsPaint = new Paint();

    private Paint selectVideoAreaPaint = new Paint();
    private int selectAreaColor = getResources().getColor(R.color.selectcolor);

    private TextPaint timeTextPaint = new TextPaint();
    private int timeTextSize = CUtils.dip2px(12);

    private int viewHeight = CUtils.dip2px(50);
    private int videoHeight = CUtils.dip2px(20);
    private float selectTimeStrokeWidth = CUtils.dip2px(8);
    private float dotsStrokeWidth = CUtils.dip2px(2);
    private List<TimeSlot> videoSelects = new ArrayList<>();
    /**
     * Holds the caller's index already multiplied by 10, so it is the segment start in minutes;
     * index 3 gives 30, a window of 1,800,000 to 2,400,000 ms.
     */
    private int timeIndex;
    /**
     * Set from scaleMode: 1 in minute mode and 10 in hour mode. drawDots uses it for both the dot
     * spacing and the dot filter.
     */
    private int divisor;//除数
    private ScaleMode scaleMode = ScaleMode.KEY_MINUTE;

    public RulerItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setDivisor must run before any draw, because drawDots divides by the divisor and it
        // starts at 0.
        setDivisor();
        initPaint();
    }

    public void setVedioTimeSlot(List<TimeSlot> slots) {
        // Copies the slot elements into this view's own list, so later changes to the caller's
        // list are not drawn.
        videoSelects.clear();
        videoSelects.addAll(slots);
        invalidate();
    }

    public void setCurTimeIndex(int timeIndex) {
        // This does not invalidate, so the caller must trigger a redraw to show the new window.
        this.timeIndex = timeIndex * 10;
    }

    private void setDivisor() {
        switch (scaleMode) {
            case KEY_MINUTE:
                divisor = 1;
                break;
            case KEY_HOUSE:
                divisor = 10;
                break;
        }
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        // The divisor is recomputed here, but no redraw is requested.
        setDivisor();
    }

    public RulerItemView2(Context context) {
        this(context, null);
    }

    public RulerItemView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        bgGrayPaint.setAntiAlias(true);
        bgGrayPaint.setColor(grayColor);

        blueTypePaint.setAntiAlias(true);
        blueTypePaint.setColor(buleColor);

        yellowTypePaint.setAntiAlias(true);
        yellowTypePaint.setColor(yellowColor);

        pinkTypePaint.setAntiAlias(true);
        pinkTypePaint.setColor(pinkColor);

        dotsPaint.setAntiAlias(false);
        dotsPaint.setColor(grayColor);
        dotsPaint.setStrokeWidth(dotsStrokeWidth);
        dotsPaint.setStyle(Paint.Style.FILL);

        selectVideoAreaPaint.setAntiAlias(true);
        selectVideoAreaPaint.setColor(selectAreaColor);
        selectVideoAreaPaint.setStrokeCap(Paint.Cap.ROUND);
        selectVideoAreaPaint.setStyle(Paint.Style.STROKE);
        selectVideoAreaPaint.setStrokeWidth(selectTimeStrokeWidth);

        timeTextPaint.setAntiAlias(true);
        timeTextPaint.setColor(grayColor);
        timeTextPaint.setTextSize(timeTextSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawVideoBg(canvas);
        drawVideoArea(canvas);
        drawDots(canvas);
    }

    //绘制背景
    private void drawVideoBg(Canvas canvas) {
        // videoAreaRect is shared with drawVideoArea, so every draw sets all four edges before
        // using it.
        videoAreaRect.set(0, 0, getWidth(), videoHeight);
        canvas.drawRect(videoAreaRect, bgGrayPaint);
    }

    /*
    绘制视频区间
     */
    private void drawVideoArea(Canvas canvas) {
        boolean isSlotParent;
        for (TimeSlot item : videoSelects) {
            // Each slot gets a fresh paint, colored by its video type; unknown types fall back to
            // pink.
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            switch (item.getVideoType()) {
                case VIDEO_DEFAULT:
                    mPaint.setColor(getResources().getColor(R.color.lightblue));
                    break;
                case VIDEO_PIR:
                    mPaint.setColor(getResources().getColor(R.color.lightyellow));
                    break;
                case VIDEO_BODYDETECT:
                    mPaint.setColor(getResources().getColor(R.color.lightpink));
                    break;
                default:
                    mPaint.setColor(getResources().getColor(R.color.lightpink));
                    break;
            }

            // The window is [start, start + 600,000 ms]. The first check handles a slot that
            // DateUtils reports as covering the whole window, so it fills the full width.
            isSlotParent = DateUtils.isContainTime(item, 1000 * 60 * timeIndex, 1000 * 60 * timeIndex + 60 * 1000 * 10);
            boolean startInCurrent = DateUtils.isCurrentTimeArea(item.getStartTimeMillis(), 1000 * 60 * timeIndex, 1000 * 60 * timeIndex + 60 * 1000 * 10);
            boolean endInCurrent = DateUtils.isCurrentTimeArea(item.getEndTimeMillis(), 1000 * 60 * timeIndex, 1000 * 60 * timeIndex + 60 * 1000 * 10);
            if (isSlotParent) {//跨一个区间
                //当前timeIndex 左右都有数据
                videoAreaRect.set(0, 0, getWidth(), videoHeight);
                canvas.drawRect(videoAreaRect, mPaint);
            } else if (startInCurrent && endInCurrent) {//开始时间和结束时间在同一个区间
                // Maps milliseconds to pixels at width / 600,000 px per ms. With a 600 px width
                // and a start of 2,100,000 ms in the 1,800,000 ms window, startX = 300,000 * 0.001
                // = 300.
                float startX = ((item.getStartTimeMillis() - 1000 * 60 * timeIndex) * ((float) getWidth() / (1000 * 60 * 10)));
                float endX = ((item.getEndTimeMillis() - 1000 * 60 * timeIndex) * ((float) getWidth() / (1000 * 60 * 10)));
                videoAreaRect.set(startX, 0, endX, videoHeight);
                canvas.drawRect(videoAreaRect, mPaint);
            } else if (startInCurrent) {//only  startTime in current
                float startX = ((item.getStartTimeMillis() - 1000 * 60 * timeIndex) * ((float) getWidth() / (1000 * 60 * 10)));
                videoAreaRect.set(startX, 0, getWidth(), videoHeight);
                canvas.drawRect(videoAreaRect, mPaint);
            } else if (endInCurrent) {//only endTime in current
                float endX = ((float) (item.getEndTimeMillis() - 1000 * 60 * timeIndex) * ((float) getWidth() / (1000 * 60 * 10)));
                videoAreaRect.set(0, 0, endX, videoHeight);
                canvas.drawRect(videoAreaRect, mPaint);
            }
        }
    }

    private void drawDots(Canvas canvas) {
        //绘制点
        float quotient = (float) getWidth() / (10 / divisor);
        float cx = 0;
        if (scaleMode == ScaleMode.KEY_HOUSE) {
            // In hour mode only one dot is drawn, at the left edge. It is large and labeled when
            // the caller's index is a multiple of 6: index 12 gives timeIndex 120, and 120 / 10 %
            // 6 == 0.
            if (timeIndex / 10 % 6 == 0) {//整点
                // Dot radii of 8 and 4 are raw pixels, unlike the dp-based sizes set in the
                // fields.
                canvas.drawCircle(0, videoHeight * 0.5f, 8, dotsPaint);
                //绘制时间
                float _width = timeTextPaint.measureText(DateUtils.getHourMinute(timeIndex));
                // The label is centered on x = 0 and its baseline sits in the band below the
                // strip. With the default 50dp view, 20dp strip and 12dp text, y = 50 - (30 - 12)
                // / 2 = 41dp.
                canvas.drawText(DateUtils.getHourMinute(timeIndex), -_width * 0.5f, viewHeight - ((viewHeight - videoHeight) - timeTextSize) * 0.5f, timeTextPaint);
            } else {
                canvas.drawCircle(0, videoHeight * 0.5f, 4, dotsPaint);
            }
        } else {
            // In minute mode the first step draws the large labeled dot at x = 0. Later steps that
            // pass i % divisor draw small dots, each advancing cx by one spacing.
            for (int i = 0; i < 60; i++) {
                if (i == 0) {
                    canvas.drawCircle(cx, videoHeight * 0.5f, 8, dotsPaint);
                    cx += quotient;
                    //绘制时间
                    float _width = timeTextPaint.measureText(DateUtils.getHourMinute(timeIndex));
                    canvas.drawText(DateUtils.getHourMinute(timeIndex), -_width * 0.5f, viewHeight - ((viewHeight - videoHeight) - timeTextSize) * 0.5f, timeTextPaint);
                } else if (i % divisor == 0) {
                    //绘制小圆点
                    canvas.drawCircle(cx, videoHeight * 0.5f, 4, dotsPaint);
                    cx += quotient;
                }
            }
        }
    }

    public void setViewHeight(int viewHeight) {
        // Only the label's vertical position depends on viewHeight, so changing it just requires a
        // redraw.
        this.viewHeight = viewHeight;
        invalidate();
    }
}
