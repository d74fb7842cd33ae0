/*
 * A RelativeLayout that paints its own background shape behind its children: a filled quarter disc
 * in the top-left corner with a smaller quarter disc of page background colour cut out of it, and
 * then a small arc filled back in. The fill colour comes from the view's styleable attribute and
 * falls back to orange3. The radii are fixed at 10dp and 63dp, converted to pixels when the view
 * is created.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

/**
 * 一个自适应的L形layout
 *
 */
public class CornerSectorView extends RelativeLayout {

    private Paint paint = new Paint();

    int smail_radius = Utils.dip2px(MyApp.app,10);  //小半径
    int big_radius = Utils.dip2px(MyApp.app,63);


    int bg_color;




    public CornerSectorView(Context context) {
        super(context);
    }

    public CornerSectorView(Context context, AttributeSet attrs){
        super(context, attrs);

        // ViewGroups skip onDraw by default, so clearing this flag is what lets the shape be
        // painted. The one-argument constructor does not clear it.
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerSectorView);
        // Index 0 is the first attribute declared in the CornerSectorView styleable. Only this
        // constructor reads it, so views made with the one-argument constructor keep bg_color at
        // 0.
        bg_color = a.getColor(0, getResources().getColor(R.color.orange3));

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both ovals are centred on the view's origin, and a sweep from 0 to 90 degrees runs from
        // the positive x axis down to the positive y axis. Only the quarter inside the view is
        // visible, giving a quarter disc of 63dp radius in the top-left corner.
        RectF big = new RectF(-big_radius, -big_radius, big_radius , big_radius);
        RectF small = new RectF(-smail_radius, -smail_radius, smail_radius , smail_radius);

        // 大扇形
        paint.setColor(bg_color);
        paint.setAntiAlias(true);
        canvas.drawArc(big, 0, 90, true, paint);

        // 小扇形
        paint.setColor(getResources().getColor(R.color.fragment_bacground));
        // Drawn over the big sector, this clears a 10dp quarter disc at the corner back to the
        // fragment background colour.
        canvas.drawArc(small, 0, 90, true, paint);

        // This oval spans 0 to 20dp, so it is centred at (10dp, 10dp). The arc from 180 to 270
        // degrees is its upper-left quarter, which paints bg_color back over part of the cleared
        // corner.
        RectF sharp = new RectF(0,0, smail_radius*2, smail_radius*2);
        paint.setColor(bg_color);
        canvas.drawArc(sharp,180,90,true, paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
