/*
 * Parses a share link in the constructor. It keeps the raw url and, only for hierarchical http or
 * https links, the shareId and inviteCode parameters.
 */
package com.landalia.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A device share link: http(s)://host/path?shareId=<sharing user ID>&inviteCode=<code>...
 */
public class ShareUrlEntity implements Serializable {
    private final String url;
    private String shareId;
    private String inviteCode;

    public ShareUrlEntity(String url) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url.trim());
        if (uri.isHierarchical() && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            shareId = uri.getQueryParameter("shareId");
            inviteCode = uri.getQueryParameter("inviteCode");
        }
    }

    public boolean isShareUrl() {
        // Both parameters must be non-empty; the host and path are not checked.
        return !TextUtils.isEmpty(shareId) && !TextUtils.isEmpty(inviteCode);
    }

    public String getShareId() {
        return shareId;
    }

    public String getUrl() {
        return url;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    /** The shared device's ID when the link names it ("deviceId"), else null. */
    public String getDeviceId() {
        // The url is parsed again here, only once the link is known to be valid, so a link without
        // a deviceId parameter also gives null.
        return isShareUrl() ? Uri.parse(url.trim()).getQueryParameter("deviceId") : null;
    }
}
