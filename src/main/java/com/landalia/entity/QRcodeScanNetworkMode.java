/*
 * Parses a scanned string once, in the constructor, into the id, serial, set-up mode and
 * already-networked flag. When the string is empty or not a netmode URI, every field keeps its
 * default.
 */
package com.landalia.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The set-up code printed on a camera: netmode://?id=DEVICE&sn=SERIAL&mode=N[&an=1]. mode is
 * the set-up way (0-5); an=1 marks a camera already on a network.
 */
public class QRcodeScanNetworkMode implements Serializable {
    private String deviceID;
    private String serialNumber;
    /**
     * -1 means no usable mode. It stays -1 when the code is not a netmode URI or when mode is
     * absent or not an integer.
     */
    private int networkMode = -1;
    private boolean alreadyNetworkMode;

    public QRcodeScanNetworkMode(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Uri uri = Uri.parse(text.trim());
        if (!"netmode".equals(uri.getScheme()) || !uri.isHierarchical()) {
            return;
        }
        deviceID = uri.getQueryParameter("id");
        serialNumber = uri.getQueryParameter("sn");
        alreadyNetworkMode = "1".equals(uri.getQueryParameter("an"));
        try {
            // parseInt also throws NumberFormatException for a null parameter, so a missing mode
            // lands in the catch too.
            networkMode = Integer.parseInt(uri.getQueryParameter("mode"));
        } catch (NumberFormatException e) {
            networkMode = -1;
        }
    }

    public boolean isNetworkModeQRcode() {
        // Validity needs a non-empty, all-digit id and a mode of 0 or more; the serial and the an
        // flag are not checked.
        return !TextUtils.isEmpty(deviceID) && TextUtils.isDigitsOnly(deviceID) && networkMode >= 0;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getNetworkMode() {
        return networkMode;
    }

    public boolean isAlreadyNetworkMode() {
        return alreadyNetworkMode;
    }
}
