/*
 * Watches one camera. onCreate stores the contact and door flag in static fields and sets up the
 * video view muted. It adds MonitorOneFragment into fl_control, registers for the ready and reject
 * broadcasts, then places the call. The ready broadcast starts the picture and audio and sets
 * userCanClick; reject closes the screen. speak and noSpeak switch the phone's mute together with
 * isSpeak.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.landalia.data.Contact;
import com.landalia.fragment.MonitorOneFragment;
import com.landalia.global.NpcCommon;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.dranovio.ieye.R;

/** Watches a camera ("contact", "isSurpportOpenDoor") with MonitorOneFragment's talk, snapshot and record. */
public class ApMonitorActivity extends BaseMonitorActivity {
    /**
     * Static and overwritten by each onCreate, so they describe the most recently opened monitor.
     */
    public static Contact mContact;
    public static boolean isSurpportOpenDoor, isSpeak, userCanClick;
    private MonitorOneFragment fragment;
    private String fileName;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // userCanClick stays false from onCreate until this ready broadcast arrives.
            if ("com.dranovio.ieye.P2P_READY".equals(intent.getAction())) {
                pView.sendStartBrod();
                P2PHandler.getInstance().openAudioAndStartPlaying(1);
                userCanClick = true;
            } else if ("com.dranovio.ieye.P2P_REJECT".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_monitor);
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        isSurpportOpenDoor = getIntent().getBooleanExtra("isSurpportOpenDoor", false);
        isSpeak = false;
        userCanClick = false;
        pView = (P2PView) findViewById(R.id.pView);
        // The contact extra must be present; it is read without a null check from here on.
        initP2PView(mContact.contactType, 1);
        setMute(true);
        fragment = new MonitorOneFragment();
        // commitNow adds the fragment at once, so it exists before any ready broadcast can arrive.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_control, fragment).commitNow();
        IntentFilter filter = new IntentFilter("com.dranovio.ieye.P2P_READY");
        filter.addAction("com.dranovio.ieye.P2P_REJECT");
        // Registered before the call so a quick ready or reject reply is not missed.
        registerReceiver(receiver, filter);
        P2PHandler.getInstance().call(NpcCommon.mThreeNum, mContact.getPassword(), true, 1, mContact.getIpContactId(),
                mContact.getIpMark(), "", 1, mContact.contactId, mContact.subType, mContact.videow, mContact.videoh,
                mContact.fishPos, mContact.getDeviceIp());
    }

    public void speak() {
        isSpeak = true;
        setMute(false);
    }

    public void noSpeak() {
        isSpeak = false;
        setMute(true);
    }

    public void ScreenShot(int index) {
        captureScreen(index);
    }

    public void setIvRecordbackground(boolean isRecord) {
        findViewById(R.id.fl_control).setSelected(isRecord);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the P2P session is finished, so no late broadcast reaches
        // a closing screen.
        unregisterReceiver(receiver);
        P2PHandler.getInstance().finish();
        super.onDestroy();
    }

    @Override
    public int getActivityInfo_2() {
        return 0;
    }

    @Override
    protected int onPreFinshByLoginAnother() {
        return 0;
    }

    @Override
    protected void onGoFront() {
    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onExit() {
    }
}
