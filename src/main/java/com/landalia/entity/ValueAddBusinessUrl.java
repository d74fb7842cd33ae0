/*
 * Parses a scanned string in the constructor and keeps id and sn only for a hierarchical vas URI;
 * otherwise both stay null.
 */
package com.landalia.entity;

import android.net.Uri;
import android.text.TextUtils;

/** A cloud-service code for a device: vas://?id=DEVICE&sn=SERIAL. */
public class ValueAddBusinessUrl {
    private String id;
    private String serialNumber;

    public ValueAddBusinessUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Uri uri = Uri.parse(text.trim());
        if ("vas".equals(uri.getScheme()) && uri.isHierarchical()) {
            id = uri.getQueryParameter("id");
            serialNumber = uri.getQueryParameter("sn");
        }
    }

    public boolean isValueAddBusinessUrl() {
        // Any non-empty id makes the code valid, digits or not, and the serial may be missing.
        return !TextUtils.isEmpty(id);
    }

    public String getId() {
        return id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
