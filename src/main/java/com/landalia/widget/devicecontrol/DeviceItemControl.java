/*
 * Builds one menu button for DeviceControlView by inflating a layout that holds a gif image, a
 * text label and a frame view. DeviceControlView uses the four-argument constructor, which
 * inflates the layout and sets the starting icon and label. The setters then change the icon and
 * text, or swap between the image and the frame. The two AttributeSet constructors do not call
 * init, so only the four-argument one creates the child views that the setters use.
 */
package com.landalia.widget.devicecontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.utils.DensityUtil;
import com.dranovio.ieye.R;

import pl.droidsonroids.gif.GifImageView;

public class DeviceItemControl extends android.widget.LinearLayout {
    private Context context;
    private int width;
    private GifImageView iv_img;
    private TextView tx_str;
    private FrameLayout deviceFl;

    public DeviceItemControl(Context context, int imgId, String str, int width) {
        super(context);
        this.context = context;
        // Stored button width from DeviceControlView; it is the same common width for every
        // button.
        this.width = width;
        init(context, imgId, str);
    }

    public DeviceItemControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceItemControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context mContext, int imgId, String str) {
        // Inflates into this view itself, so the found children belong to this button.
        LayoutInflater.from(mContext).inflate(R.layout.item_device_control, this);
        deviceFl = (FrameLayout) findViewById(R.id.device_control_fl);
        iv_img = (GifImageView) findViewById(R.id.iv_img);
        tx_str = (TextView) findViewById(R.id.tx_str);
        iv_img.setImageResource(imgId);
        tx_str.setText(str);
    }

    public void setImageViewResource(int imgId) {
        iv_img.setImageResource(imgId);
    }

    public void setMenuTextMsg(String msg) {
        tx_str.setText(msg);
    }

    /**
     * true shows the frame view in place of the image and adds a 9 dp right margin to the label;
     * false restores the image with no margin. The params are set back so the margin change takes
     * effect.
     */
    public void setImageSize(boolean warn) {
        LinearLayout.LayoutParams params = (LayoutParams) tx_str.getLayoutParams();
        if (warn) {
            deviceFl.setVisibility(View.VISIBLE);
            iv_img.setVisibility(View.GONE);
            params.rightMargin = DensityUtil.dip2px(context, 9f);
        } else {
            deviceFl.setVisibility(View.GONE);
            iv_img.setVisibility(View.VISIBLE);
            params.rightMargin = 0;
        }
        tx_str.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public GifImageView getImgView() {
        return iv_img;
    }

    /**
     * Returns this same instance; DeviceControlView calls it on an element of its list.
     */
    public DeviceItemControl getDeviceItemControl() {
        return DeviceItemControl.this;
    }

    public class DeviceControlType {
        public static final int CALL = 0;
        public static final int DEFENCE = 1;
        public static final int PLAYBACK = 2;
        public static final int SET = 3;
        public static final int EDIT = 4;

    }

}
