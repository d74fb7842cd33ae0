/*
 * Polls the P2P layer every 10 seconds for the online status of one device ID, on a background
 * thread. start launches a worker only when none is alive. stop clears isRun and mThead, and the
 * worker exits at its next loop check, up to 10 seconds later, since its sleep is not interrupted.
 * A worker keeps running only while it is still mThead, so an old worker left over after stop and
 * start ends instead of polling alongside the new one.
 */
package com.landalia.thread;

import android.content.Context;

import com.p2p.core.P2PHandler;

public class GetDeviceStatusThread {
    Context context;
    boolean isRun = false;
    static GetDeviceStatusThread manager;

    public GetDeviceStatusThread(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later contexts are ignored.
     */
    public static GetDeviceStatusThread getInstance(Context context) {
        if (manager == null) {
            manager = new GetDeviceStatusThread(context);
        }

        return manager;
    }

    private String deviceID;
    private volatile getOnlineStatusThread mThead;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void start() {
        if (mThead == null || !mThead.isAlive()) {
            mThead = new getOnlineStatusThread();
            mThead.start();
        }
    }

    public void stop() {
        isRun = false;
        mThead = null;
    }

    class getOnlineStatusThread extends Thread {
        public void run() {
            isRun = true;
            // poll the device's online status every 10 seconds
            while (isRun && mThead == this) {
                // deviceID is read on every pass, so setDeviceID while polling changes the target
                // from the next request on.
                String[] ids = {deviceID};
                P2PHandler.getInstance().getFriendStatus(ids, 2);

                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
