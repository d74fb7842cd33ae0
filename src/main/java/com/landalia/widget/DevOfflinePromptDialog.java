/*
 * Builds a plain vertical layout with the help text above one reconnect button, on the default
 * Dialog rather than BaseDialog's card. The button only forwards to the listener, and nothing here
 * closes the dialog.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** Help for an offline camera; "reconnect" sends the user to set up its network again. */
public class DevOfflinePromptDialog extends Dialog {
    public interface DevOffLineListener {
        void onReConnectClick();
    }

    private DevOffLineListener listener;

    public DevOfflinePromptDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(context);
        tv.setText(R.string.device_offline_help);
        Button b = new Button(context);
        b.setId(R.id.btn_ok);
        b.setText(R.string.reconnect);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap has no effect.
                if (listener != null) listener.onReConnectClick();
            }
        });
        root.addView(tv);
        root.addView(b);
        setContentView(root);
    }

    public void setDevOffLineListener(DevOffLineListener l) {
        listener = l;
    }
}
