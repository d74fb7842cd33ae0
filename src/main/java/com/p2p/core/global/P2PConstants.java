package com.p2p.core.global;

/** Message pages and sub-types of the device command protocol. */
public class P2PConstants {
    public static class CMD_PAGE {
        public static final int MESG_TYPE_PAGE2 = 0xfa;
    }

    public static class CMD_PAGE2_SUB {
        public static final byte MESG_TYPE_PAGE2_SET_PROTECT_SETTING = 1;
        public static final byte MESG_TYPE_PAGE2_SET_PROTECT_PLAN = 2;
        public static final byte MESG_TYPE_PAGE2_SET_GARAGE_LIGHTS_STATUS = 3;
    }
}
