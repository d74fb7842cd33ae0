/*
 * Full-screen overlay with a 70% black background and a centered tip image, attached directly to
 * the host activity's decor view by show. A tap anywhere hides it, calls the close listener and
 * detaches it; setShow(false) does the same without the listener. The context must be an Activity,
 * since show and both removal paths cast it.
 */
package com.landalia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

/**
 * 云服务提示屏
 */
public class CloudServicePrompt extends RelativeLayout {
    private OnCloseListener onCloseListener;
    /**
     * Set true at construction, before show attaches the view, and set false by either close path.
     */
    boolean isShow = false;
    private Context context;

    public interface OnCloseListener {
        void onClose();
    }

    public CloudServicePrompt(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CloudServicePrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
        // Passing true only records the flag; it neither shows nor attaches the view.
        if (!isShow) {
            this.setVisibility(GONE);
            this.isShow = false;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(this);
        }
    }

    private void init() {
        this.setBackgroundColor(getResources().getColor(R.color.black_70));
        // The listener covers the whole overlay, so a tap anywhere on it closes it.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CloudServicePrompt.this.setVisibility(GONE);
                if (onCloseListener != null)
                    onCloseListener.onClose();
                CloudServicePrompt.this.isShow = false;
                ((ViewGroup) ((Activity) context).getWindow().getDecorView())
                        .removeView(CloudServicePrompt.this);
            }
        });
        int height = (int) getResources().getDimension(R.dimen.title_height)
                + Utils.getStatusHeigh();
        int width = Utils.dip2px(context, 255);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.vas_new_function_tip);
        // Wrap-content keeps the tip image at its own size, centered over the dimmed background.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT); // 居中显示
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        isShow = true;
    }

    /**
     * Adds this view as the last child of the decor view, so it draws above the activity's
     * content.
     */
    public void show() {
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
