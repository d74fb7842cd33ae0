/*
 * Shows a dialog that reports a device as offline. It displays an offline-time text, a help link
 * and a link for turning on offline notification, which can be hidden. Both links go to the
 * dialog's own onClick, which picks the listener method by view id. The dialog does not dismiss
 * itself on either tap, so closing it is up to the listener or the user.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranovio.ieye.R;

public class DevOfflineDialog extends Dialog implements View.OnClickListener {


    public interface OfflineClickListener {
        void onHelpClick();

        void onOpenOfflineNotifyClick();

    }

    OfflineClickListener offlineClickListener;
    TextView tx_offline_time;
    TextView tx_help;
    TextView tx_open_offline_notify;


    public DevOfflineDialog(Context context) {
        // Without a theme argument, the dialog_p2punlick style is used.
        this(context, R.style.dialog_p2punlick);
    }


    public DevOfflineDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_dev_offline);
        initUI();
    }

    public void initUI() {
        tx_offline_time = (TextView) findViewById(R.id.tx_offline_time);
        tx_help = (TextView) findViewById(R.id.tx_help);
        tx_open_offline_notify = (TextView) findViewById(R.id.tx_open_offline_notify);
        tx_help.setOnClickListener(this);
        tx_open_offline_notify.setOnClickListener(this);

    }

    /**
     * Only delegates to Dialog, so touch handling is unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOfflineTime(String txt) {
        tx_offline_time.setText(txt);
    }

    /**
     * GONE removes the link from the layout entirely rather than leaving an empty gap.
     */
    public void setOpenOfflineShow(boolean isShow) {
        if (isShow) {
            tx_open_offline_notify.setVisibility(View.VISIBLE);
        } else {
            tx_open_offline_notify.setVisibility(View.GONE);

        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view. Taps are ignored while no listener is set.
        switch (v.getId()) {
            case R.id.tx_help:
                if (null != offlineClickListener) {
                    offlineClickListener.onHelpClick();
                }
                break;

            case R.id.tx_open_offline_notify:
                if (null != offlineClickListener) {
                    offlineClickListener.onOpenOfflineNotifyClick();
                }
                break;
        }
    }


    public void setOfflineClickListener(OfflineClickListener offlineClickListener) {
        this.offlineClickListener = offlineClickListener;
    }

}
