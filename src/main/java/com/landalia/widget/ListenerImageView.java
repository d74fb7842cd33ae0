/*
 * An ImageView whose onDraw catches any Exception from the standard drawing and logs it, so a
 * failing draw leaves the image undrawn instead of throwing out of the draw pass.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ListenerImageView extends ImageView {

    private Context context;

    public ListenerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ListenerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ListenerImageView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try{
            super.onDraw(canvas);
        }catch (Exception e){
            // Only a fixed message is logged; the exception and its stack trace are dropped.
            Log.e("zxy","ListenerImageView  -> onDraw() Error");
        }

    }
}
