package com.example.libconfigprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/** A ConfigProgress drawn as a ring with the percentage in its middle. */
public class ConfigProgressRing extends ConfigProgress {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textType;

    public ConfigProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 hides the percentage text. */
    public void setTextType(int textType) {
        this.textType = textType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = Math.min(getWidth(), getHeight()), stroke = w / 12;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        RectF box = new RectF(stroke, stroke, w - stroke, w - stroke);
        canvas.drawArc(box, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawArc(box, -90, progress * 3.6f, false, paint);
        if (textType != 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(w / 5);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(progress + "%", w / 2, w / 2 + w / 14, paint);
        }
    }

    private int progressType;

    /** 1: a download's progress (driven by setProgress), else a timed configuration. */
    public void setProgrssType(int type) {
        progressType = type;
    }

    /** A download's ring does not count by itself. */
    @Override
    void start() {
        if (progressType != 1) {
            super.start();
        }
    }
}
