/*
 * Exchanges UDP datagrams with a camera running its own hotspot. startListner binds one reusable
 * port and starts a receiver thread that turns each CMD_RESULT reply into a Message on whatever
 * handler is set at that moment. StopListen closes that socket, which ends the thread. send posts
 * a single datagram from a short-lived socket on its own thread. The singleton keeps only the
 * application context, so one listener and handler are shared by the whole app.
 */
package com.p2p.core.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.landalia.data.SharedPreferencesManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * UDP to a camera's hotspot: sends the Wi-Fi packet to the camera (address from the device-host
 * setting) and reports the camera's answers ({result, deviceId}) to the handler.
 */
public class UDPApHander {
    public static final int CMD_RESULT = 0x27;
    private static UDPApHander instance;
    private final Context context;
    private Handler handler;
    private DatagramSocket socket;
    private volatile boolean sending;

    private UDPApHander(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UDPApHander getInstance(Context context) {
        if (instance == null) {
            instance = new UDPApHander(context);
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns at once if a socket is already open, so repeated calls keep the first port. The
     * socket is created unbound so SO_REUSEADDR can be set before bind. On a bind failure it is
     * closed and the exception rethrown, leaving the field null so a later call can retry.
     */
    public synchronized void startListner(int port) throws Exception {
        if (socket != null) {
            return;
        }
        DatagramSocket ds = new DatagramSocket(null);
        try {
            ds.setReuseAddress(true);
            ds.bind(new InetSocketAddress(port));
        } catch (Exception e) {
            ds.close();
            throw e;
        }
        socket = ds;
        // The thread keeps its own reference; once StopListen closes the socket, receive throws
        // and the loop returns.
        final DatagramSocket s = socket;
        new Thread("UDPApHander") {
            @Override
            public void run() {
                // One 64-byte buffer is reused, so longer datagrams are cut off. The reply holds
                // little-endian ints: the command at offset 0, the device ID at 4 and the result
                // at 8.
                byte[] buf = new byte[64];
                while (!s.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                    } catch (Exception e) {
                        return;
                    }
                    // The handler is read once per packet, so setHandler can swap it while the
                    // thread runs; packets that arrive with no handler are dropped.
                    final Handler h = handler;
                    if (p.getLength() >= 12 && MyUtils.bytesToInt(buf, 0) == CMD_RESULT && h != null) {
                        Bundle b = new Bundle();
                        b.putString("deviceId", String.valueOf(MyUtils.bytesToInt(buf, 4)));
                        b.putInt("result", MyUtils.bytesToInt(buf, 8));
                        Message m = h.obtainMessage(0);
                        m.setData(b);
                        h.sendMessage(m);
                    }
                }
            }
        }.start();
    }

    /** Sends the packet to the camera, on a worker thread. */
    public void send(final byte[] data, final int port, String deviceId) {
        sending = true;
        // The host is read on the caller's thread before the worker starts; deviceId plays no part
        // in the send.
        final String host = SharedPreferencesManager.getInstance().getDeviceHost(context);
        new Thread("UDPApHander-send") {
            @Override
            public void run() {
                try {
                    DatagramSocket s = new DatagramSocket();
                    try {
                        s.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
                    } finally {
                        s.close();
                    }
                } catch (Exception e) {
                    sending = false;
                }
            }
        }.start();
    }

    public void stopSend() {
        sending = false;
    }

    public synchronized void StopListen() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
