/*
 * Shows a banner that starts hidden and appears in one of two styles. TYPE_4G is a mobile-data
 * notice and TYPE_VAS is a cloud-storage renewal prompt, each with its own colors, text and icons.
 * mType also decides what taps on the text and on the more icon send to OnEventClickListener.
 * show() always schedules onFlowTimeOut after duration milliseconds, while show(boolean) schedules
 * it only when asked. The timeout only calls the listener and does not hide the banner itself.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

public class MobileFlowTipView extends LinearLayout {
    private static final int TYPE_4G = 1;
    private static final int TYPE_VAS = 2;
    private int mType = TYPE_4G;

    private TextView tv;
    private LinearLayout ll_mobile_flow_tip;
    private ImageView moreIv;
    private ImageView iv_close_mobile_flow_tip;
    /**
     * Delay in milliseconds, read when startShow schedules the timeout; changing it does not
     * affect a timeout already pending.
     */
    private int duration = 5000;

    public void setOnEventListener(OnEventClickListener listener) {
        this.listener = listener;
    }

    private OnEventClickListener listener;

    public interface OnEventClickListener {
        void onClose();

        void onToBuyCloud();

        void onFlowTimeOut();
    }


    public MobileFlowTipView(Context context) {
        this(context, null);
    }

    public MobileFlowTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileFlowTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = View.inflate(context, R.layout.moblie_flow_tip, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(root);
        // The close icon notifies the listener and hides the banner, whether or not a listener is
        // set.
        root.findViewById(R.id.iv_close_mobile_flow_tip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClose();
                close();
            }
        });
        // The banner starts hidden until show is called.
        setVisibility(View.GONE);
        tv = root.findViewById(R.id.tv_mobile_flow_tip);
        ll_mobile_flow_tip = root.findViewById(R.id.ll_mobile_flow_tip);
        moreIv = root.findViewById(R.id.more_iv);
        iv_close_mobile_flow_tip = root.findViewById(R.id.iv_close_mobile_flow_tip);
        // Tapping the text does anything only in TYPE_VAS style.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType != TYPE_VAS) return;
                if (listener == null) return;
                listener.onToBuyCloud();
            }
        });
        // With no listener this does nothing, not even hiding. In TYPE_4G style it closes and
        // hides, matching the close icon, which is itself hidden in that style.
        moreIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                if (mType == TYPE_VAS) {
                    listener.onToBuyCloud();
                } else {
                    listener.onClose();
                    close();
                }
            }
        });

        // Both animations are combined once at construction; show and close only change visibility
        // and do not start either animation.
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.monitor_buttom_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.monitor_buttom_out);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(in);
        animationSet.addAnimation(out);

        setAnimation(animationSet);
    }

    /**
     * 显示移动网络提示，duration 毫秒后回调 onFlowTimeOut
     */
    public void show() {
        // Also switches to the TYPE_4G style.
        setFlowType(TYPE_4G);
        startShow(true);
    }

    /**
     * Always uses the TYPE_VAS style; autoClose only controls whether onFlowTimeOut is scheduled.
     */
    public void show(boolean autoClose) {
        setFlowType(TYPE_VAS);
        startShow(autoClose);
    }

    private void startShow(boolean autoClose) {
        setVisibility(VISIBLE);
        if (!autoClose) return;
        // The delayed runnable posts once more, so the callback runs one message after the delay.
        // close does not remove it, so onFlowTimeOut still fires after the banner is closed, and
        // every show adds one more pending timeout.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onFlowTimeOut();
                    }
                });
            }
        }, duration);
    }

    public void close() {
        setVisibility(GONE);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTipText() {
        return tv.getText().toString();
    }

    /**
     * Type values other than the two constants store mType but leave the appearance unchanged. The
     * TYPE_VAS text joins two strings with no separator added.
     */
    public void setFlowType(int type) {
        mType = type;
        if (type == TYPE_VAS) {
            ll_mobile_flow_tip.setBackgroundColor(getResources().getColor(R.color.mobile_flow_bg));
            tv.setText(getResources().getString(R.string.cloud_storage_to_expire).concat(getResources().getString(R.string.go_for_renewal)));
            tv.setTextColor(getResources().getColor(R.color.guide_end));
            moreIv.setImageResource(R.drawable.flow_next);
            iv_close_mobile_flow_tip.setVisibility(VISIBLE);
        } else if (type == TYPE_4G) {
            ll_mobile_flow_tip.setBackgroundColor(getResources().getColor(R.color.white_80));
            tv.setText(getResources().getString(R.string.mobile_flow_tip));
            tv.setTextColor(getResources().getColor(R.color.mobile_flow_4g_color));
            moreIv.setImageResource(R.drawable.dialog_close);
            iv_close_mobile_flow_tip.setVisibility(GONE);
        }
    }


}
