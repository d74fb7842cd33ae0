/*
 * Reads the ApDeviceNetwork from its arguments when the view is built and shows the hotspot's
 * name, with a button that opens the system Wi-Fi settings. Each return to the screen runs
 * onResume, which checks whether the phone is now on that hotspot. If so, it builds the Wi-Fi
 * packet, listens and sends on port 8899, then opens the wait screen with the same data.
 */
package com.landalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.activity.WaitApConnectWifiActivity;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.utils.WifiUtils;
import com.p2p.core.utils.MyUtils;
import com.p2p.core.utils.UDPApHander;

/**
 * Asks the user to join the camera's hotspot by hand in the phone's Wi-Fi settings; once the
 * phone is on it, the home Wi-Fi goes to the camera (as ApModeListActivity.sendApWifiMsg sends it)
 * and the wait screen opens (once: isEnterWait).
 */
public class ManualConnectWifiFrag extends BaseFragment {
    /**
     * Static, so every instance shares it; onCreateView clears it, and onResume acts only while it
     * is false.
     */
    public static boolean isEnterWait;
    private ApDeviceNetwork apDeviceNetwork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_connect_wifi, container, false);
        // getArguments() must not be null here. A missing entry leaves apDeviceNetwork null, which
        // both the label and onResume tolerate.
        apDeviceNetwork = (ApDeviceNetwork) getArguments().getSerializable("apDeviceNetwork");
        isEnterWait = false;
        ((TextView) view.findViewById(R.id.tx_ap_name)).setText(apDeviceNetwork == null ? "" : apDeviceNetwork.getApWifiName());
        ((Button) view.findViewById(R.id.bt_go_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the settings app, so the send
        // happens once the user has joined the hotspot.
        if (!isEnterWait && apDeviceNetwork != null && WifiUtils.getInstance().isConnectWifi(apDeviceNetwork.getApWifiName())) {
            byte[] sendWifiByte = MyUtils.getApSendWifi(getActivity(), apDeviceNetwork.getDeviceId(), apDeviceNetwork.getSsidName(),
                    apDeviceNetwork.getSsidPwd(), apDeviceNetwork.getSsidType(), apDeviceNetwork.getDeviceUserPwd());
            try {
                // Listening starts on the same port before the packet is sent.
                UDPApHander.getInstance(getActivity()).startListner(8899);
                UDPApHander.getInstance(getActivity()).send(sendWifiByte, 8899, apDeviceNetwork.getDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
                // If listening or sending fails, the wait screen is not opened and the next resume
                // tries again.
                return;
            }
            Intent i = new Intent(getActivity(), WaitApConnectWifiActivity.class);
            i.putExtra("apDeviceNetwork", apDeviceNetwork);
            // connectType falls back to 1 when the arguments lack it.
            i.putExtra("connectType", getArguments().getInt("connectType", 1));
            i.putExtra("isManualNetwork", true);
            startActivity(i);
        }
    }
}
