/*
 * Shows a cloud image storage offer whose get action is meant to work only while the agreement
 * checkbox is ticked. Ticking or unticking the box logs a statistics event and switches the get
 * label's colour and clickability. Construction inflates the layout, looks up views and wires the
 * listeners. setType(1, days) can then turn the dialog into a one-button notice with a days
 * message. Cancel, close, privacy-link and get clicks are reported through one optional
 * OnDialogItemClickListener, and every one of them except the privacy link dismisses the dialog.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

public class UploadImageCloudDialog extends BaseDialog {
    private CheckBox cb;
    private TextView private_tv;
    private TextView get_tv;
    private ImageView close_iv;
    private LinearLayout agreement_ll;
    private Context mContext;
    private TextView title, content, cancel;
    private View line, line2;
    /**
     * 0 is the default layout. Besides setType, the checkbox listener reads it at the moment of
     * each toggle to choose which event name to log.
     */
    private int type = 0;

    public UploadImageCloudDialog(Context context) {
        this(context, R.style.transparent_dialog);
    }

    public UploadImageCloudDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.dialog_upload_image_cloud);
        initView();
        initData();
    }

    /**
     * Any value other than 1 is only stored and leaves the views as inflated. days is passed to
     * String.format, so the string resource needs a matching format specifier. The get label stays
     * tied to the checkbox in both modes.
     */
    public void setType(int type, String days) {
        this.type = type;
        if (type == 1) {
            line.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            title.setText(R.string.fireware_need_get_tip);
            content.setText(String.format(mContext.getResources().getString(R.string.fireware_need_get), days));
            get_tv.setText(R.string.confirm);
        }
    }

    /**
     * Must run before initData, which attaches listeners to these fields.
     */
    private void initView() {
        close_iv = (ImageView) findViewById(R.id.close_iv);
        agreement_ll = (LinearLayout) findViewById(R.id.agreement_ll);
        cb = (CheckBox) findViewById(R.id.cb);
        private_tv = (TextView) findViewById(R.id.private_tv);
        get_tv = (TextView) findViewById(R.id.get_tv);
        // Resolved through com.vallavel.vol.R, not this app's R. If that id is not in
        // dialog_upload_image_cloud, title is null and setType(1, ...) throws.
        title = (TextView) findViewById(com.vallavel.vol.R.id.title);
        line = findViewById(R.id.line);
        line2 = findViewById(R.id.line2);
        content = (TextView) findViewById(R.id.content);
        cancel = (TextView) findViewById(R.id.cancel);
    }

    /**
     * Each handler checks itemClickListener for null at click time, so the listener may be set
     * before or after the dialog is shown.
     */
    private void initData() {
        //点击关闭dialog
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCloseClick();
                }
                dismiss();
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCloseClick();
                }
                dismiss();
            }
        });
        //选择隐私政策
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches differ only in the event names; the colour and clickability
                // changes are the same for every type.
                if (isChecked) {
                    if (type == 1) {
                        MobileStatUtils.onEvent(mContext, "check_picture_cloud", "CHECK_PICTURE_CLOUD");
                    } else {
                        MobileStatUtils.onEvent(mContext, "check_picture_cloud_monitor", "CHECK_PICTURE_CLOUD_MONITOR");
                    }
                    // Colour and clickability are changed together so the label looks disabled
                    // whenever it ignores clicks.
                    get_tv.setTextColor(mContext.getResources().getColor(R.color.clickable_color));
                    get_tv.setClickable(true);

                } else {
                    if (type == 1) {
                        MobileStatUtils.onEvent(mContext, "uncheck_picture_cloud", "UNCHECK_PICTURE_CLOUD");
                    } else {
                        MobileStatUtils.onEvent(mContext, "uncheck_picture_cloud_monitor", "UNCHECK_PICTURE_CLOUD_MONITOR");
                    }
                    get_tv.setTextColor(mContext.getResources().getColor(R.color.unclickable_color));
                    get_tv.setClickable(false);
                }
            }
        });
        private_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPrivateClick();
                }
            }
        });
        //点击获取云存储
        get_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onGetClick();
                }
                dismiss();
            }
        });
        // The change listener fires only on later toggles, so the starting clickability is copied
        // from the checkbox here. The text colour is not set here and keeps its layout value until
        // the first toggle.
        get_tv.setClickable(cb.isChecked());
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * May stay null; every handler above skips the callback in that case but still dismisses where
     * it would otherwise.
     */
    public OnDialogItemClickListener itemClickListener;

    public interface OnDialogItemClickListener {
        void onPrivateClick();

        void onCloseClick();

        void onGetClick();
    }
}
