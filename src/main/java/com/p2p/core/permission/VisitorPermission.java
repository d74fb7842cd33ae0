package com.p2p.core.permission;

/** A guest's permissions as bits of one number (bit n = permission item n); supported marks the items the device offers. */
public class VisitorPermission {
    private long permission;
    private final long supported;

    public VisitorPermission(long permission) {
        this(permission, -1L);
    }

    public VisitorPermission(long permission, long supported) {
        this.permission = permission;
        this.supported = supported;
    }

    public long getPermission() {
        return permission;
    }

    /** 1 on, 0 off, -1 when the device does not offer the item. */
    public int getItemPermission(int index) {
        if ((supported >> index & 1) == 0) {
            return -1;
        }
        return (int) (permission >> index & 1);
    }

    public void setItemPermission(int index, int state) {
        if (state == 1) {
            permission |= 1L << index;
        } else if (state == 0) {
            permission &= ~(1L << index);
        }
    }
}
