package com.p2p.core.global;

/** Command codes of the camera's extended ("page 2") settings messages. */
public class P2PConstants {
    public static class CMD_PAGE {
        public static final int MESG_TYPE_PAGE2 = 0xfa;
    }

    public static class CMD_PAGE2_SUB {
        public static final byte MESG_TYPE_PAGE2_SET_PROTECT_SETTING = 0x21;
        public static final byte MESG_TYPE_PAGE2_SET_PROTECT_PLAN = 0x22;
        public static final byte MESG_TYPE_PAGE2_SET_GARAGE_LIGHTS_STATUS = 0x23;
    }
}
