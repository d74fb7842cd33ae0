// Stand-in for the cloud SDK: an invite code of a device and the share link that carries it.
package com.libhttp.entity;

import java.io.Serializable;

public class GetInviteCodeResult extends HttpResult implements Serializable {
    private String inviteCode;
    private String shareLink;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getShareLink() {
        return shareLink;
    }
}
