/*
 * Binds a UDP socket to the given port and runs one background thread that reads datagrams until
 * the socket is closed. Each packet of at least 34 bytes whose first int is CMD_ANNOUNCE is
 * unpacked into a Bundle and sent to the Handler as message 2. A failed bind sends message 1
 * instead. StartListen and StopListen share the socket field under the instance lock: a second
 * start while listening does nothing, and stop closes the socket, which ends the thread, so start
 * can bind again afterwards.
 */
package com.landalia.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.core.utils.MyUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Listens on a UDP port for the announcement a camera sends once it has joined the Wi-Fi and
 * hands it to the callback: what 2 with the device's data, what 1 when the port cannot be bound.
 */
public class UDPHelper {
    public static final int CMD_ANNOUNCE = 1;
    private final int port;
    /**
     * Must be set before StartListen to receive the bind-failure message. The receiving thread
     * reads it for each packet, so a later change takes effect from the next packet.
     */
    private Handler callBack;
    private DatagramSocket socket;

    public UDPHelper(Context context, int port) {
        this.port = port;
    }

    public void setCallBack(Handler handler) {
        this.callBack = handler;
    }

    public synchronized void StartListen() {
        if (socket != null) {
            return;
        }
        try {
            // The socket is created unbound so that address reuse can be switched on before bind.
            // That lets the port be bound again soon after an earlier socket on it has closed.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (Exception e) {
            // Cleared so that a later StartListen tries again.
            socket = null;
            if (callBack != null) {
                callBack.sendEmptyMessage(1);
            }
            return;
        }
        // The thread keeps its own reference, so StopListen nulling the field does not affect the
        // loop. Closing the socket makes receive throw, and the thread returns.
        final DatagramSocket s = socket;
        new Thread("UDPHelper-" + port) {
            @Override
            public void run() {
                // The buffer is reused for every packet, and bytes past 256 are dropped. Fields
                // are read from it before the next receive overwrites it.
                byte[] buf = new byte[256];
                while (!s.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                    } catch (Exception e) {
                        return;
                    }
                    // 34 bytes are needed because the last field read is the 4-byte int at offset
                    // 30. Shorter or other packets are skipped without a message.
                    if (p.getLength() >= 34 && MyUtils.bytesToInt(buf, 0) == CMD_ANNOUNCE && callBack != null) {
                        Bundle b = new Bundle();
                        String ip = p.getAddress().getHostAddress();
                        b.putString("contactId", String.valueOf(MyUtils.bytesToInt(buf, 4)));
                        b.putInt("type", MyUtils.bytesToInt(buf, 8));
                        b.putInt("subType", MyUtils.bytesToInt(buf, 12));
                        b.putString("frag", String.valueOf(MyUtils.bytesToInt(buf, 16)));
                        b.putInt("customId", MyUtils.bytesToInt(buf, 20));
                        byte[] mac = new byte[6];
                        System.arraycopy(buf, 24, mac, 0, 6);
                        b.putString("mac", MyUtils.getMacAddress(mac, ":"));
                        b.putString("initPwd", String.valueOf(MyUtils.bytesToInt(buf, 30)));
                        b.putString("ip", ip);
                        b.putString("ipFlag", ip.substring(ip.lastIndexOf('.') + 1));
                        Message m = callBack.obtainMessage(2);
                        m.setData(b);
                        callBack.sendMessage(m);
                    }
                }
            }
        }.start();
    }

    public synchronized void StopListen() {
        if (socket != null) {
            // Closing breaks a blocked receive in the listening thread, which then ends.
            socket.close();
            socket = null;
        }
    }
}
