// Stand-in for the cloud SDK: a device's accepted guests and pending invitations, with the share counts.
package com.libhttp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGuestListResult extends HttpResult implements Serializable {
    private ArrayList<GuestListBean> guestList = new ArrayList<>();
    private ArrayList<PreGuestListBean> preGuestList = new ArrayList<>();
    private String guestCount = "0";
    private String canShareCount = "0";

    public ArrayList<GuestListBean> getGuestList() {
        return guestList;
    }

    public ArrayList<PreGuestListBean> getPreGuestList() {
        return preGuestList;
    }

    public int getGuestCount() {
        return Integer.parseInt(guestCount);
    }

    public int getCanShareCount() {
        return Integer.parseInt(canShareCount);
    }

    /** Drops a deleted guest; its place can be shared again. */
    public void removeGuest(GuestListBean guest) {
        for (int i = 0; i < guestList.size(); i++) {
            if (guestList.get(i).getGuestID().equals(guest.getGuestID())) {
                guestList.remove(i);
                guestCount = String.valueOf(getGuestCount() - 1);
                canShareCount = String.valueOf(getCanShareCount() + 1);
                return;
            }
        }
    }

    public static class GuestListBean implements Serializable {
        private String guestID;
        private String name;
        private String nickName;
        private String createTime;
        private String permission;
        private String supportPermission;
        private String status = "0";

        public String getGuestID() {
            return guestID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public long getPermission() {
            return Long.parseLong(permission);
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public long getSupportPermission() {
            return Long.parseLong(supportPermission);
        }

        public int getStatus() {
            return Integer.parseInt(status);
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public static class PreGuestListBean implements Serializable {
        private String guestID;
        private String nickName;

        public String getGuestID() {
            return guestID;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
