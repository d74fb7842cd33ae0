package com.landalia.widget.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A playback progress bar: a range of values; dragging the thumb selects the upper value. */
public class MonitorRangeSeekBar<T extends Number> extends View {
    private final Paint paint = new Paint();
    private Number absMin = 0, absMax = 100, selMin = 0, selMax = 0;
    private OnMonitorRangeSeekBarChangeListener<T> listener;

    public MonitorRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekBarChangeListener(OnMonitorRangeSeekBarChangeListener<T> l) {
        listener = l;
    }

    public void setRangeValues(T min, T max) {
        absMin = min;
        absMax = max;
        selMin = min;
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public T getAbsoluteMaxValue() {
        return (T) absMax;
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMaxValue() {
        return (T) selMax;
    }

    public void setSelectedMaxValue(T value) {
        selMax = Math.max(absMin.doubleValue(), Math.min(absMax.doubleValue(), value.doubleValue()));
        selMax = selMax.intValue();
        invalidate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onTouchEvent(MotionEvent e) {
        double f = getWidth() == 0 ? 0 : Math.max(0, Math.min(1, e.getX() / getWidth()));
        selMax = (int) (absMin.doubleValue() + f * (absMax.doubleValue() - absMin.doubleValue()));
        if (listener != null) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                listener.onRangeSeekBarValuesSelected(this, (T) selMin, (T) selMax, 1);
            } else {
                listener.onRangeSeekBarValuesChanged(this, (T) selMin, (T) selMax);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double span = absMax.doubleValue() - absMin.doubleValue();
        float x = span <= 0 ? 0 : (float) ((selMax.doubleValue() - absMin.doubleValue()) / span * getWidth());
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, getHeight() / 2f - 2, getWidth(), getHeight() / 2f + 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, getHeight() / 2f - 2, x, getHeight() / 2f + 2, paint);
    }

    public interface OnMonitorRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesSelected(MonitorRangeSeekBar<?> bar, T minValue, T maxValue, int pointerIndex);

        void onRangeSeekBarValuesChanged(MonitorRangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
