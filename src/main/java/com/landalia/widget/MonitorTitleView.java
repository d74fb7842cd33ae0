/*
 * Title bar for the monitor screen showing a back button, a viewer count and the current bit rate.
 * init sets a rounded background and a fixed height, inflates the child layout and wires the back
 * button to an optional listener. screenType later adjusts the back button, the count's position
 * and the bar height for landscape or portrait. setWatchNumber and setBitRate update the texts as
 * new values arrive.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.landalia.widget.control.RoundDrawable;
import com.dranovio.ieye.R;

public class MonitorTitleView extends LinearLayout{

    /**
     * Heights in dp: p_height for portrait, p_hxst_height for the compact portrait bar used when
     * isHXST is set, and h_height for landscape; each is converted with Utils.dip2px before use.
     */
    public static final int p_height = 46;
    public static final int p_hxst_height = 20;

    public static final int h_height = 55;

    public static final int PORTRAIT_SCREEN = 1;
    public static final int HORIZONTAL_SCREEN = 0;

    private ImageView iv_back;
    private TextView tx_number,tx_bit_rate;

    private backClickListener listener;

    private Context context;

    /**
     * Set only through the two-argument constructor; it selects the compact height in both init
     * and screenType.
     */
    private boolean isHXST = false;

    /**
     * Each format takes a whole number; getBitRateString picks the unit by the size of the value.
     */
    private final static String TextFormat_Bite = "%dB/s";
    private final static String TextFormat_KBite = "%dKB/s";
    private final static String TextFormat_MBite = "%dMB/s";

    public MonitorTitleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MonitorTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets isHXST before init so that init picks the compact height.
     */
    public MonitorTitleView(Context context,boolean b) {
        super(context);
        this.context = context;
        this.isHXST = b;
        init();
    }

    private void init() {
        // Chooses, based on Utils.isSpecification(16), between setBackground, which the platform
        // added in API level 16, and the older setBackgroundDrawable.
        if (Utils.isSpecification(16)){
            setBackground(getTextDrawable());
        }else {
            setBackgroundDrawable(getTextDrawable());
        }

        if (isHXST){
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,Utils.dip2px(context,p_hxst_height)));
        }else {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,Utils.dip2px(context,p_height)));
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.monitor_title_view, this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tx_number = (TextView) findViewById(R.id.tx_number);
        tx_bit_rate = (TextView) findViewById(R.id.tx_bit_rate);

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onback();
                }
            }
        });
    }

    /**
     * getLayoutParams must return RelativeLayout.LayoutParams, which means this view sits in a
     * RelativeLayout, or the cast throws ClassCastException. Only HORIZONTAL_SCREEN takes the
     * landscape branch; any other value, PORTRAIT_SCREEN included, is treated as portrait.
     */
    public void screenType(int screen_type){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

        // Fresh params on each call mean the 18 dp portrait left margin is dropped again when
        // switching to landscape, where leftMargin stays 0.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        if (screen_type == HORIZONTAL_SCREEN){
            //横屏
            iv_back.setVisibility(VISIBLE);

            params1.gravity = Gravity.CENTER_VERTICAL;
            tx_number.setLayoutParams(params1);

            params.height = Utils.dip2px(context,h_height);
        }else {
            //竖屏
            iv_back.setVisibility(GONE);

            params1.leftMargin = Utils.dip2px(context,18);
            params1.gravity = Gravity.CENTER_VERTICAL;
            tx_number.setLayoutParams(params1);


            if (isHXST){
                params.height = Utils.dip2px(context,p_hxst_height);
            }else {
                params.height = Utils.dip2px(context,p_height);
            }
        }

        // Setting the params back applies the new height with a new layout pass.
        setLayoutParams(params);
    }

    /**
     * The number is appended directly after the monitor_number string, without any separator added
     * here; isVisibility only shows or hides the text.
     */
    public void setWatchNumber(int number, boolean isVisibility){
        tx_number.setText(getResources().getString(R.string.monitor_number)+number);

        if (isVisibility){
            tx_number.setVisibility(VISIBLE);
        }else {
            tx_number.setVisibility(GONE);
        }
    }

    /**
     * The first update makes the field visible; later calls only change the text.
     */
    public void setBitRate(int bitRate) {
        tx_bit_rate.setText(getBitRateString(bitRate));

        if (tx_bit_rate.getVisibility() != VISIBLE){
            tx_bit_rate.setVisibility(VISIBLE);
        }
    }

    private Drawable getTextDrawable(){
        RoundDrawable sd = new RoundDrawable(R.color.black_50,R.color.alpha,0,0);
        return sd;
    }

    public void setBackClickListener(backClickListener listener){
        this.listener = listener;
    }

    public interface backClickListener{
        public void onback();
    }

    /**
     * Uses integer division, so values are truncated: 1023 gives "1023B/s", 1500 gives 1500 / 1024
     * = 1, so "1KB/s", and 3000000 gives 3000000 / 1048576 = 2, so "2MB/s". Negative values fall
     * into the first branch and print unchanged.
     */
    private String getBitRateString(int bitRate){

        if (bitRate < 1024){
            return String.format(TextFormat_Bite,bitRate);
        }else if (bitRate < 1024 * 1024){
            return String.format(TextFormat_KBite,bitRate / 1024);
        }else {
            return String.format(TextFormat_MBite,bitRate / (1024 * 1024));
        }

    }
}
