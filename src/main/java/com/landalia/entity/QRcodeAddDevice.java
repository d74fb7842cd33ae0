/*
 * Parses a scanned string once, in the constructor, and keeps id and pwd only when it is a
 * hierarchical adddev URI. Otherwise both stay null.
 */
package com.landalia.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/** A code that adds a camera with its password: adddev://?id=DEVICE&pwd=PASSWORD. */
public class QRcodeAddDevice implements Serializable {
    private String deviceId;
    private String password;

    public QRcodeAddDevice(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Uri uri = Uri.parse(text.trim());
        if ("adddev".equals(uri.getScheme()) && uri.isHierarchical()) {
            deviceId = uri.getQueryParameter("id");
            password = uri.getQueryParameter("pwd");
        }
    }

    public boolean isQRcodeAddDevice() {
        // The code counts as valid only when the id is present and all digits; the password may be
        // absent.
        return !TextUtils.isEmpty(deviceId) && TextUtils.isDigitsOnly(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPassword() {
        return password;
    }
}
