/*
 * Draws a single filled, anti-aliased triangle. Its color comes from the first attribute of the
 * TriangleGuideView styleable and defaults to the image_blue color. The path is rebuilt on every
 * draw.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

public class TriangleGuideView extends View {

    private Paint paint;
   private Context mContext;
    public TriangleGuideView(Context context) {
        this(context, null);
    }

    public TriangleGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TriangleGuideView);
        // Index 0 is the first attribute in the styleable's declared order. The array is recycled
        // right after that single read.
        int backColor = typedArray.getColor(0, context.getResources().getColor(R.color.image_blue));
        typedArray.recycle();

        initPaint(backColor);
    }

    private void initPaint(int backColor) {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        // The triangle is fixed at 14 dp wide and 12 dp tall, with its apex at the top centre (7
        // dp) and its base along 12 dp. It ignores the view size and padding, so a smaller view
        // clips it.
        path.moveTo(Utils.dip2px(mContext,7), 0);
        path.lineTo(0, Utils.dip2px(mContext,12));
        path.lineTo(Utils.dip2px(mContext,14), Utils.dip2px(mContext,12));
        path.close();
        canvas.drawPath(path, paint);
    }
}
