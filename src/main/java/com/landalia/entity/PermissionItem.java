package com.landalia.entity;

import java.io.Serializable;

/** One guest permission switch: its bit index, state (1 on, 0 off, other: not offered) and label. */
public class PermissionItem implements Serializable {
    private final int index;
    private int switchState;
    private final String name;

    public PermissionItem(int index, int switchState, String name) {
        this.index = index;
        this.switchState = switchState;
        this.name = name;
    }

    public int getPeimissionIndex() {
        return index;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public String getPeimissionName() {
        return name;
    }
}
