/*
 * Error page shown when the device cannot join Wi-Fi. It offers two choices to the user. Try again
 * closes the hosting activity. Manual connect sends a broadcast with a fixed action and no extras,
 * so whatever receiver listens for it does the screen change.
 */
package com.landalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.dranovio.ieye.R;

public class UnableConnectWifiFrag extends BaseFragment implements View.OnClickListener{
    private Button bt_try_manual_connect;
    private Button bt_try_again;
    private Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unable_connect_wifi,container,false);
        // Cached here because onClick later uses it to send the broadcast.
        context = getActivity();
        initUI(view);
        return view;
    }

    /**
     * Public, unlike the other pages. Both buttons share this fragment as their click listener,
     * and onClick tells them apart by view id.
     */
    public void initUI(View view){
        bt_try_again = (Button) view.findViewById(R.id.bt_try_again);
        bt_try_manual_connect = (Button) view.findViewById(R.id.bt_try_manual_connect);
        bt_try_again.setOnClickListener(this);
        bt_try_manual_connect.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two button ids are handled. A click from any other view falls through the
        // switch and does nothing.
        switch (view.getId()){
            case R.id.bt_try_again:
                // Finishing the host activity leaves this flow. getActivity throws
                // NullPointerException here if the fragment has already been detached.
                getActivity().finish();
                break;
            case R.id.bt_try_manual_connect:
                // Ask the host screen to switch to manual Wi-Fi connection
                Intent intent1 = new Intent();
                intent1.setAction("com.dranovio.ieye.REPLACE_MANUAL_CONNECT_WIFI");
                // The fragment itself does nothing more. The switch happens only if a receiver
                // registered for this action gets the broadcast.
                context.sendBroadcast(intent1);
                break;

        }
    }
}
