/*
 * Collects the Wi-Fi the phone is connected to and a password, then starts
 * SendSoundWaveGuideActivity with a WifiInformation built from both. onCreate fills in the network
 * name from WifiUtils and, unless the "clearPwd" extra is true, the password saved for that
 * network. next() checks that a network is connected, saves a non-empty password under the network
 * name, and passes the connectType, visitorUserPwd and deviceId extras on.
 */
package com.landalia.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.WifiInformation;
import com.landalia.utils.T;
import com.landalia.utils.WifiUtils;

/**
 * The home Wi-Fi for sound-wave / smart-link (connectType 0, 3) or QR (4) set-up: the phone's
 * Wi-Fi and its saved password are filled in; Next opens the sound-wave guide.
 */
public class SmartLinkConfigWifiActivity extends BaseActivity {
    private EditText etPwd;
    private String ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_link_config_wifi);
        ssid = WifiUtils.getInstance().getConnectWifiName();
        ((TextView) findViewById(R.id.tx_wifi_name)).setText(ssid);
        etPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        // With clearPwd true the field starts empty, even for a network with a saved password.
        if (!getIntent().getBooleanExtra("clearPwd", false)) {
            etPwd.setText(SharedPreferencesManager.getInstance().getWifiPwd(this, ssid));
        }
        findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void next() {
        // ssid is read only once, in onCreate, so joining a Wi-Fi network while this screen is
        // open is not picked up here.
        if (TextUtils.isEmpty(ssid)) {
            T.showShort(this, R.string.please_connect_wifi);
            return;
        }
        String pwd = etPwd.getText().toString();
        // An empty password is not saved, so any password already stored for this network is kept.
        if (!TextUtils.isEmpty(pwd)) {
            SharedPreferencesManager.getInstance().putWifiPwd(this, ssid, pwd);
        }
        WifiInfo info = WifiUtils.getInstance().getConnectWifiInfo();
        // Security is 0 for an empty password and 2 otherwise. When WifiUtils returns no WifiInfo,
        // the IP is 0 and the MAC is an empty string.
        WifiInformation wifi = new WifiInformation(ssid, pwd, TextUtils.isEmpty(pwd) ? 0 : 2,
                info == null ? 0 : info.getIpAddress(), info == null ? "" : info.getMacAddress());
        Intent intent = new Intent(this, SendSoundWaveGuideActivity.class);
        // connectType falls back to 3 when the caller set none.
        intent.putExtra("connectType", getIntent().getIntExtra("connectType", 3));
        intent.putExtra("visitorUserPwd", getIntent().getStringExtra("visitorUserPwd"));
        intent.putExtra("deviceId", getIntent().getStringExtra("deviceId"));
        intent.putExtra("WifiInformation", wifi);
        startActivity(intent);
        finish();
    }

    @Override
    public int getActivityInfo_2() {
        return 99;
    }
}
