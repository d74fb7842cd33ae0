/*
 * Image view that shows one of two bitmap resources depending on its view state. setDrawables
 * stores a pair of resource ids, getTextDrawable decodes both and wraps each in a RoundDrawable
 * with a translucent black colour, and the result is a StateListDrawable that the view displays.
 * The first id is the normal image and the second is shown while the view is focused, pressed or
 * selected.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.landalia.widget.control.RoundDrawable;
import com.dranovio.ieye.R;

public class MonitorControlItem extends ImageView{

    private boolean isPress = false;

    private int radius = Utils.dip2px(MyApp.app,18);

    /**
     * Default pair used until setDrawables replaces it: index 0 is the normal image, index 1 the
     * highlighted one.
     */
    private int[] imageSrc = new int[]{R.drawable.monitor_control_key,R.drawable.monitor_control_key_p};

    public MonitorControlItem(Context context) {
        super(context);
    }

    public MonitorControlItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorControlItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The array must hold at least two resource ids, or getTextDrawable throws
     * ArrayIndexOutOfBoundsException; it is kept by reference, and both bitmaps are decoded again
     * on every call.
     */
    public void setDrawables(int[] ints){
        imageSrc = ints;
        setImageDrawable(getTextDrawable());
    }

    private void init() {
    }

    private Drawable getTextDrawable(){
        // Only indices 0 and 1 are read; any further entries are ignored.
        Bitmap bg = BitmapFactory.decodeResource(getResources(),imageSrc[0]);
        Bitmap bg_press = BitmapFactory.decodeResource(getResources(),imageSrc[1]);

        // The normal layer gets black_30 and the highlighted layer black_15; the last argument is
        // 18 dp converted to pixels for the current display.
        RoundDrawable sd = new RoundDrawable(getContext().getResources().getColor(R.color.black_30),bg,0,Utils.dip2px(MyApp.app,18));
        RoundDrawable sd_press = new RoundDrawable(getContext().getResources().getColor(R.color.black_15),bg_press,0,Utils.dip2px(MyApp.app,18));

        // StateListDrawable uses the first entry whose states match, so the empty-state entry must
        // stay last as the fallback; placed earlier, it would match every state and the
        // highlighted image would never show.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused},sd_press);
        drawable.addState(new int[]{android.R.attr.state_pressed},sd_press);
        drawable.addState(new int[]{android.R.attr.state_selected},sd_press);
        drawable.addState(new int[]{},sd);
        return drawable;
    }

    /**
     * Same state list built from an explicit id pair, using RoundDrawable's two-argument form
     * without the extra size arguments.
     */
    private Drawable getTextDrawable(int[] ints){
        Bitmap bg = BitmapFactory.decodeResource(getResources(),ints[0]);
        Bitmap bg_press = BitmapFactory.decodeResource(getResources(),ints[1]);

        RoundDrawable sd = new RoundDrawable(getContext().getResources().getColor(R.color.black_30),bg);
        RoundDrawable sd_press = new RoundDrawable(getContext().getResources().getColor(R.color.black_15),bg_press);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused},sd_press);
        drawable.addState(new int[]{android.R.attr.state_pressed},sd_press);
        drawable.addState(new int[]{android.R.attr.state_selected},sd_press);
        drawable.addState(new int[]{},sd);
        return drawable;
    }
}
