/*
 * Sends one datagram to a host and port from a fresh socket.
 */
package com.landalia.utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Sends one UDP datagram. */
public class UDPClient {
    public static void send(byte[] data, int port, String host) throws Exception {
        DatagramSocket s = new DatagramSocket();
        try {
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
        } finally {
            // Closed in finally, so the socket is released even when the lookup or the send
            // throws; the exception still reaches the caller.
            s.close();
        }
    }
}
