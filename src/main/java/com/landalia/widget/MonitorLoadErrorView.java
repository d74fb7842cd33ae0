/*
 * Overlay for a video monitor that switches between a loading animation and an error message with
 * a refresh icon. init inflates the layout into this view, keeps references to the children and
 * sends taps on the refresh icon or the error text to one registered listener. setError and
 * setLoading show and hide children, so callers choose the state by calling one or the other.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dranovio.ieye.R;

public class MonitorLoadErrorView extends RelativeLayout {
    private ImageView iv_refresh;

    private TextView tx_error,tx_loading;

    private ProgressBar prg_monitor;

    private LottieAnimationView animation_view;

    /**
     * May be null; taps then do nothing. It is public as well as settable through
     * setRefreshClickListener.
     */
    public refreshClickListener listener;

    private Context context;

    /**
     * Only this constructor inflates the layout and fills the child fields that setError and
     * setLoading use.
     */
    public MonitorLoadErrorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MonitorLoadErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorLoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views as its children, which is
        // why the findViewById calls below resolve on this.
        inflater.inflate(R.layout.monitor_load_error, this);

        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        tx_error = (TextView) findViewById(R.id.tx_error);
        tx_loading = (TextView) findViewById(R.id.tx_loading);
        prg_monitor = (ProgressBar) findViewById(R.id.prg_monitor);

        animation_view = (LottieAnimationView) findViewById(R.id.animation_view);


        // The icon and the error text both trigger the same refresh callback, so a tap on either
        // retries.
        iv_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        
        tx_error.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });


    }

    public void setRefreshClickListener(refreshClickListener listener){
        this.listener = listener;
    }

    /**
     * Shows the error text and the refresh icon and hides every loading indicator.
     */
    public void setError(String error){
        iv_refresh.setVisibility(VISIBLE);
        tx_error.setText(error);
        tx_error.setVisibility(VISIBLE);
        tx_loading.setVisibility(GONE);
        prg_monitor.setVisibility(GONE);
        animation_view.setVisibility(GONE);
        tx_loading.setVisibility(GONE);
    }

    /**
     * Shows the Lottie animation in place of the progress bar and hides the error text and the
     * refresh icon.
     */
    public void setLoading(){
        iv_refresh.setVisibility(GONE);
        tx_error.setVisibility(GONE);
        tx_loading.setVisibility(VISIBLE);
        prg_monitor.setVisibility(GONE);
        animation_view.setVisibility(VISIBLE);
        tx_loading.setVisibility(GONE);
    }

    public interface refreshClickListener{
         void onRefresh();
    }
}
