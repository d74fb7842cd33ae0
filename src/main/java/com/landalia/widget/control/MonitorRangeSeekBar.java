/*
 * A standard SeekBar whose progress maps onto a range of values, stored as an offset from the
 * absolute minimum. The listener hears each user move with onRangeSeekBarValuesChanged, and the
 * release with onRangeSeekBarValuesSelected. Both calls carry the minimum and the selected value.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** Playback progress bar from an absolute minimum to maximum; the user moves the upper thumb. */
public class MonitorRangeSeekBar<T extends Number> extends SeekBar {
    public interface OnMonitorRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesSelected(MonitorRangeSeekBar<?> bar, T minValue, T maxValue, int pointerIndex);

        void onRangeSeekBarValuesChanged(MonitorRangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Both stay null until setRangeValues is called.
     */
    private T absoluteMin, absoluteMax;
    private OnMonitorRangeSeekBarChangeListener<T> listener;

    public MonitorRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only moves made by the user are reported, so setSelectedMaxValue does not call
                // back.
                if (fromUser && listener != null) listener.onRangeSeekBarValuesChanged(MonitorRangeSeekBar.this, absoluteMin, getSelectedMaxValue());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The pointer index is always 1, marking the upper thumb.
                if (listener != null) listener.onRangeSeekBarValuesSelected(MonitorRangeSeekBar.this, absoluteMin, getSelectedMaxValue(), 1);
            }
        });
    }

    public void setRangeValues(T min, T max) {
        absoluteMin = min;
        absoluteMax = max;
        // Progress counts from zero: with min 100 and max 500, the bar runs 0 to 400.
        setMax(max.intValue() - min.intValue());
    }

    public T getAbsoluteMaxValue() {
        return absoluteMax;
    }

    public void setSelectedMaxValue(T value) {
        // With min 100, selecting 250 sets progress 150; before setRangeValues the offset is 0.
        setProgress(value.intValue() - (absoluteMin == null ? 0 : absoluteMin.intValue()));
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMaxValue() {
        // Adds the minimum back: progress 150 with min 100 gives 250.
        int value = getProgress() + (absoluteMin == null ? 0 : absoluteMin.intValue());
        // Returns a Long when the range was set with Longs, and otherwise an Integer.
        if (absoluteMax instanceof Long) return (T) Long.valueOf(value);
        return (T) Integer.valueOf(value);
    }

    public void setOnRangeSeekBarChangeListener(OnMonitorRangeSeekBarChangeListener<T> l) {
        listener = l;
    }
}
