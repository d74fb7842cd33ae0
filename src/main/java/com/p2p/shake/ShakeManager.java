/*
 * Runs at most one LAN search at a time. The shaking flag blocks a second start until the search
 * ends or stopShaking clears it. The generation counter lets a newer search take ownership, so a
 * worker from an older search quits its loop and does not clear the flag the newer one set. Both
 * fields are volatile because the worker thread and callers on other threads read and write them.
 */
package com.p2p.shake;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.p2p.core.utils.MyUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Search for cameras on the LAN: a UDP search (CMD_SEARCH) to port 8899 at the device-host setting.
 * Each camera that hears it answers {CMD_SEARCH_REPLY, ID, function word}; each
 * answer goes to the handler as HANDLE_ID_RECEIVE_DEVICE_INFO, then HANDLE_ID_SEARCH_END after the
 * search time.
 */
public class ShakeManager {
    public static final int CMD_SEARCH = 0x01, CMD_SEARCH_REPLY = 0x02;
    public static final int HANDLE_ID_RECEIVE_DEVICE_INFO = 1, HANDLE_ID_SEARCH_END = 2;
    private static final int SEARCH_TIME = 1000;
    private static final ShakeManager INSTANCE = new ShakeManager();
    private volatile boolean shaking;
    /**
     * Incremented by each search that starts; a worker acts only while this still equals the value
     * it captured.
     */
    private volatile int generation;

    public static ShakeManager getInstance() {
        return INSTANCE;
    }

    public boolean isShaking() {
        return shaking;
    }

    public void stopShaking() {
        shaking = false;
    }

    /** Starts a search unless one is running. */
    public synchronized void shaking(final Handler handler) {
        if (shaking) {
            return;
        }
        shaking = true;
        final int gen = ++generation;
        final String host = SharedPreferencesManager.getInstance().getDeviceHost(MyApp.app);
        new Thread("ShakeManager") {
            @Override
            public void run() {
                try (DatagramSocket s = new DatagramSocket()) {
                    // A 100 ms receive timeout lets the loop recheck the stop flag, the generation
                    // and the deadline about ten times a second instead of blocking past them.
                    s.setSoTimeout(100);
                    byte[] search = MyUtils.intToBytes(CMD_SEARCH);
                    s.send(new DatagramPacket(search, search.length, InetAddress.getByName(host), 8899));
                    long end = System.currentTimeMillis() + SEARCH_TIME;
                    byte[] buf = new byte[64];
                    while (shaking && generation == gen && System.currentTimeMillis() < end) {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        try {
                            s.receive(p);
                        } catch (SocketTimeoutException e) {
                            continue;
                        }
                        // Shorter datagrams and other commands are ignored; the ints are
                        // little-endian at offsets 0, 4 and 8.
                        if (p.getLength() >= 12 && MyUtils.bytesToInt(buf, 0) == CMD_SEARCH_REPLY) {
                            Bundle b = new Bundle();
                            b.putString("id", String.valueOf(MyUtils.bytesToInt(buf, 4)));
                            b.putInt("function", MyUtils.bytesToInt(buf, 8));
                            Message m = handler.obtainMessage(HANDLE_ID_RECEIVE_DEVICE_INFO);
                            m.setData(b);
                            handler.sendMessage(m);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Done under the lock so that an older worker cannot mark a newer search as
                // finished. HANDLE_ID_SEARCH_END is still sent after an error or a stop.
                synchronized (ShakeManager.this) {
                    if (generation == gen) {
                        shaking = false;
                    }
                }
                handler.sendEmptyMessage(HANDLE_ID_SEARCH_END);
            }
        }.start();
    }
}
