/*
 * Shows a dimmed dialog that explains the need for location permission and GPS. Its three tappable
 * texts are forwarded to an OnSettingClick callback. Each call to show also calls
 * WifiUtils.getInstance().getLists().
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.landalia.utils.WifiUtils;
import com.dranovio.ieye.R;

public class LocationPermissionSettingDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView tvReason1;
    private TextView tvReason2;
    private TextView tvGotoSetting;
    private TextView tvOpenGps;
    private TextView tvConfirm;
    private TextView tv_title;
    OnSettingClick settingClick;

    /**
     * Only this constructor uses dialog_location_permission_setting. The other two use
     * dialog_confirmoptions, and initUI looks up the same ids there, so that layout needs those
     * views or setOnClickListener throws a NullPointerException.
     */
    public LocationPermissionSettingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_location_permission_setting);
        this.context = context;
        initUI();
    }

    public LocationPermissionSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirmoptions);
        this.context = context;
        initUI();
    }

    /**
     * The theme and both trailing ints are ignored, so the dialog uses the default theme of
     * super(context).
     */
    public LocationPermissionSettingDialog(Context context, int themeResId, int nouse1, int nouse2) {
        super(context);
        setContentView(R.layout.dialog_confirmoptions);
        this.context = context;
        initUI();
    }

    public void setOnSettingClickListener(OnSettingClick settingClick) {
        this.settingClick = settingClick;
    }

    private void initUI() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Half-strength dimming of the content behind the dialog.
        params.dimAmount = 0.50f;
        getWindow().setAttributes(params);
        getWindow().addFlags(2);
        tv_title = findViewById(R.id.tv_title);
        tvReason1 = findViewById(R.id.no_local_permission);
        tvReason2 = findViewById(R.id.no_open_gps);

        tvGotoSetting = findViewById(R.id.setting_local_permission);
        tvOpenGps = findViewById(R.id.open_gps);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvGotoSetting.setOnClickListener(this);
        tvOpenGps.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        String permission = context.getString(R.string.open_location_permission);
        String gps = context.getString(R.string.no_search_wifi_list1);
        tvReason1.setText(permission);
        tvReason2.setText(gps);
    }


    /**
     * Ids other than these three are ignored. No branch dismisses the dialog, so the callback
     * decides whether it closes; with no callback set, taps do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_local_permission:
                if (settingClick != null) {
                    settingClick.onGotoSettingClick(v);
                }
                break;
            case R.id.open_gps:
                if (settingClick != null) {
                    settingClick.onOpenGpsClick(v);
                }
                break;
            case R.id.tv_confirm:
                if (settingClick != null) {
                    settingClick.onConfirmClick(v);
                }
                break;
        }
    }

    /**
     * getLists runs after super.show on every show, not only the first one.
     */
    @Override
    public void show() {
        super.show();
        WifiUtils.getInstance().getLists();
    }

    public interface OnSettingClick {
        void onGotoSettingClick(View v);

        void onOpenGpsClick(View v);

        void onConfirmClick(View v);
    }
}
