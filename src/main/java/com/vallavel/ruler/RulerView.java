/*
 * Draws a one-hour window of a day's recorded slots around currentTime and turns horizontal drags
 * into time changes. Slot bounds are ms since midnight, so onDraw and covered add or subtract the
 * local day start of the time in question. Every conversion between pixels and ms goes through
 * msPerPx. A plain drag moves currentTime, reports each step to the bar listener, and on release
 * is checked against the day the drag began in. While the select range is shown, a drag moves only
 * the range's end, clamped to one to ten minutes, and reports to the select listener.
 */
package com.vallavel.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vallavel.ruler.bean.OnBarMoveListener;
import com.vallavel.ruler.bean.OnSelectedTimeListener;
import com.vallavel.ruler.bean.TimeSlot;
import com.vallavel.ruler.bean.VideoType;
import com.vallavel.ruler.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback timeline: a day's recorded slots under a centre line at the current time. Dragging
 * moves the time (-1 where no slot covers it; the day's ends report an overrun); in select mode dragging stretches a range
 * that starts at the current time.
 */
public class RulerView extends View {
    /**
     * SPAN is the time spread across the full view width, so the centre line has half an hour on
     * each side; a selected range is kept between MIN_SELECT and MAX_SELECT long.
     */
    private static final long SPAN = 60 * 60 * 1000L, MAX_SELECT = 10 * 60 * 1000L, MIN_SELECT = 60 * 1000L;
    private final Paint paint = new Paint();
    private List<TimeSlot> slots = new ArrayList<>();
    /**
     * downTime keeps currentTime at touch-down, so the release check uses the bounds of the day
     * the drag started in, even after currentTime has crossed midnight.
     */
    private long currentTime = System.currentTimeMillis(), selStart, selEnd, downTime;
    private boolean moving, selecting, dragged;
    private float lastX;
    private OnBarMoveListener barListener;
    private OnSelectedTimeListener selectListener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVedioTimeSlot(List<TimeSlot> slots) {
        // A null list becomes an empty one, so covered and onDraw can loop without a null check;
        // the caller's list itself is stored, so later changes to it appear on the next redraw.
        this.slots = slots == null ? new ArrayList<TimeSlot>() : slots;
        invalidate();
    }

    public List<TimeSlot> getVedioTimeSlot() {
        return slots;
    }

    public void setCurrentTimeMillis(long time) {
        currentTime = time;
        invalidate();
    }

    public long getCurrentTimeMillis() {
        return currentTime;
    }

    public void openMove() {
        moving = true;
    }

    public void closeMove() {
        moving = false;
    }

    public boolean isMovingCancel() {
        return !moving;
    }

    public void setOnBarMoveListener(OnBarMoveListener l) {
        barListener = l;
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener l) {
        selectListener = l;
    }

    /** Shows (true) or hides the range to select; shown, it starts as one minute from the current time. */
    public void setSelectTimeArea(boolean show) {
        selecting = show;
        if (show) {
            selStart = currentTime;
            selEnd = currentTime + MIN_SELECT;
            if (selectListener != null) selectListener.onDragging(selStart, selEnd);
        }
        invalidate();
    }

    private boolean covered(long time) {
        // Turns the absolute time into ms since its local midnight and tests each slot with
        // inclusive bounds; e.g. 10:00:30 gives 36030000, which a 10:00–10:05 slot
        // (36000000–36300000) covers.
        long ms = time - DateUtils.getTodayStart(time);
        for (TimeSlot s : slots) {
            if (ms >= s.getStartTimeMillis() && ms <= s.getEndTimeMillis()) return true;
        }
        return false;
    }

    private long msPerPx() {
        // Integer division, so the result is truncated: at 720 px wide it is 5000 ms per px, at
        // 1080 px 3333. The max(1, …) avoids dividing by zero before layout, when the width is 0.
        return SPAN / Math.max(1, getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                downTime = currentTime;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive d, which moves time forward; e.g. 10 px
                // left at 5000 ms/px gives d = 50000.
                long d = (long) ((lastX - e.getX()) * msPerPx());
                lastX = e.getX();
                if (selecting) {
                    // Subtracting d makes a drag to the right lengthen the range: 20 px right
                    // gives d = -100000, so selEnd grows by 100 s. selStart stays where
                    // setSelectTimeArea put it.
                    selEnd -= d;
                    // The clamp fires its limit callback on each move that passes a bound, and
                    // onDragging then reports the clamped range.
                    if (selEnd - selStart > MAX_SELECT) {
                        selEnd = selStart + MAX_SELECT;
                        if (selectListener != null) selectListener.onMaxTime();
                    } else if (selEnd - selStart < MIN_SELECT) {
                        selEnd = selStart + MIN_SELECT;
                        if (selectListener != null) selectListener.onMinTime();
                    }
                    if (selectListener != null) selectListener.onDragging(selStart, selEnd);
                } else {
                    // currentTime is not bounded while dragging; going past either end of the day
                    // is only reported on release.
                    currentTime += d;
                    dragged = true;
                    if (barListener != null) {
                        barListener.onDragBar(true, currentTime);
                        barListener.onBarMoving(currentTime);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap leaves dragged false, so nothing is reported. A drag ending before the
                // start day's midnight or after its last ms gives an overrun callback, and
                // currentTime is left where the drag put it. Otherwise the time is reported, or -1
                // when no slot covers it.
                if (!selecting && dragged && barListener != null) {
                    if (currentTime < DateUtils.getTodayStart(downTime)) barListener.onMoveExceedStartTime();
                    else if (currentTime > DateUtils.getTodayEnd(downTime)) barListener.onMoveExceedEndTime();
                    else barListener.onBarMoveFinish(covered(currentTime) ? currentTime : -1);
                }
                break;
        }
        // Returning true keeps the gesture, so the MOVE and UP events that follow reach this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // left is the time at x = 0, so x = (t - left) / msPerPx puts currentTime at w / 2.
        long left = currentTime - SPAN / 2;
        canvas.drawColor(Color.WHITE);
        long dayStart = DateUtils.getTodayStart(currentTime);
        for (TimeSlot s : slots) {
            paint.setColor(s.getVideoType() == VideoType.VIDEO_DEFAULT ? Color.rgb(120, 180, 240) : Color.rgb(250, 200, 90));
            // Slot bounds are ms of the day, so the day start of currentTime is added back. With
            // width 720 and currentTime 10:30, left is 10:00 and a slot starting at 10:15 lands at
            // 900000 / 5000 = 180 px.
            float x1 = (dayStart + s.getStartTimeMillis() - left) / (float) msPerPx();
            float x2 = (dayStart + s.getEndTimeMillis() - left) / (float) msPerPx();
            // Slots fill the lower half, clipped to the view. VIDEO_DEFAULT slots are blue and
            // every other type is orange.
            canvas.drawRect(Math.max(0, x1), h / 2f, Math.min(w, x2), h, paint);
        }
        if (selecting) {
            paint.setColor(Color.argb(80, 0, 120, 255));
            // The selected range is a translucent overlay over the full height, placed with the
            // same left and scale as the slots.
            canvas.drawRect((selStart - left) / (float) msPerPx(), 0, (selEnd - left) / (float) msPerPx(), h, paint);
        }
        paint.setColor(Color.BLUE);
        // A 2 px line at the exact centre marks currentTime.
        canvas.drawRect(w / 2f - 1, 0, w / 2f + 1, h, paint);
    }
}
