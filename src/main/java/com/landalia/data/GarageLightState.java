/*
 * Holds four garage light settings (white light on/off, light control mode, PIR light-up time and
 * the rodent repeller switch), parsed from a status frame, and builds the command frames that
 * change them. A status frame carries a parameter count at byte 3, followed by 8-byte entries of a
 * 4-byte index and a 4-byte value. The static builders emit the same layout with one entry, and
 * retSetResult applies the device's confirmation. The builders never touch instance fields, so the
 * getters show a new value only after retSetResult or a setter runs.
 */
package com.landalia.data;

import com.p2p.core.global.P2PConstants;
import com.p2p.core.utils.MyUtils;

/**
 * 车库灯色类操作类
 */
public class GarageLightState {
    /**
     * Each of these stays 0 unless the frame supplies its index. For the mode and both on/off
     * states, 0 is the close constant declared below.
     */
    int lightMode; //白色灯控制模式
    int inductionTime; //PIR感应灯开启时间
    int lightState; //白色灯打开关闭状态
    int expulsionState; //电子驱鼠器打开关闭状态

    /**
     * 灯状态
     */
    public class LightState {
        public static final int LIGHT_CLOSE = 0;
        public static final int LIGHT_OPEN = 1;
    }

    /**
     * 灯模式配置
     */
    public class LightMode {
        public static final int LIGHT_MODE_CLOSE = 0; //灯一直保持关闭状态
        public static final int LIGHT_DAY_CLOSE_NIGHT_OPEN = 1; //白天关灯，晚上开灯（严禁和PIR感应灯组合在一起）
        public static final int LIGHT_DAY_CLOSE_NIGHT_OPEN_BY_PIR = 2; //白天关灯，晚上PIR感应开灯
        public static final int LIGHT_OPEN_BY_PIR = 3; //无条件PIR感应开灯
    }

    /**
     * 电子驱鼠器状态
     */
    public class ExpulsionState {
        public static final int EXPULSION_CLOSE = 0;
        public static final int EXPULSION_OPEN = 1;
    }

    /**
     * The raw status frame, kept after parsing.
     */
    byte[] data;

    public GarageLightState(byte[] data) {
        this.data = data;
        initData();
    }

    private void initData() {
        // A frame too short to hold the count leaves every field at its default.
        if (data.length < 4) {
            return;
        }

        // The count is a signed byte, so a value of 0x80 or above reads as negative and the loop
        // below does not run.
        int numByte = data[3];/*参数数量*/
        // Each entry takes 8 bytes after the 4-byte header. For example, a count of 2 needs at
        // least 20 bytes, with the second entry's index at offset 12 and its value at 16. A
        // truncated frame is rejected whole rather than parsed in part.
        if (data.length < 4 + numByte * 8) {
            return;
        }

        for (int i = 0; i < numByte; i++) {
            int index = MyUtils.bytesToInt(data , 4 + i * 8);
            int paramValue = MyUtils.bytesToInt(data , 8 + i * 8);
            // Entries with an unknown index are skipped, and if an index repeats, the later entry
            // wins.
            if (index == MESG_GARAGE_LIGHT_WHITE_LIGHT_CTL_MODE) {
                lightMode = paramValue;
            } else if (index == MESG_GARAGE_LIGHT_PIR_LIGHT_UP_TIME) {
                inductionTime = paramValue;
            } else if (index == MESG_GARAGE_LIGHT_WHITE_LIGHT_ON) {
                lightState = paramValue;
            } else if (index == MESG_GARAGE_LIGHT_EXPEL_BUTTON) {
                expulsionState = paramValue;
            }
        }
    }


    public int getLightMode() {
        return lightMode;
    }

    public void setLightMode(int lightMode) {
        this.lightMode = lightMode;
    }

    public int getInductionTime() {
        return inductionTime;
    }

    public void setInductionTime(int inductionTime) {
        this.inductionTime = inductionTime;
    }

    public int getLightState() {
        return lightState;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }

    public int getExpulsionState() {
        return expulsionState;
    }

    public void setExpulsionState(int expulsionState) {
        this.expulsionState = expulsionState;
    }

    public static final int MESG_GARAGE_LIGHT_WHITE_LIGHT_ON = 0x00; /*白色灯打开或者关闭*/
    public static final int MESG_GARAGE_LIGHT_WHITE_LIGHT_CTL_MODE = 0x01; /*白色灯控制模式*/
    public static final int MESG_GARAGE_LIGHT_EXPEL_BUTTON = 0x02; /*驱鼠*/
    public static final int MESG_GARAGE_LIGHT_PIR_LIGHT_UP_TIME = 0x03; /*PIR感应灯开启时间*/

    /**
     * 切换灯开关模式
     * @param mode 灯模式
     * @return
     */
    public static byte[] getSetLightModeData(int mode) {
        // All four builders share this layout: byte 3 is the entry count (1), byte 4 is the low
        // byte of the index with bytes 5 to 7 left zero, and bytes 8 to 11 hold the value. Byte 2
        // stays zero.
        byte[] bytes = new byte[12];
        bytes[0] = (byte) 0xfa;
        bytes[1] = P2PConstants.CMD_PAGE2_SUB.MESG_TYPE_PAGE2_SET_GARAGE_LIGHTS_STATUS;
        bytes[3] = 1;
        bytes[4] = MESG_GARAGE_LIGHT_WHITE_LIGHT_CTL_MODE;
        // Only byte 8 is written, so the mode is cut to its low 8 bits. Mode 2 gives 0x02 at byte
        // 8 and zeros in bytes 9 to 11.
        bytes[8] = (byte) mode;
        return bytes;
    }

    /**
     * 设置感应开灯时间
     * @param time 时间
     * @return
     */
    public static byte[] getSetInductionTimeData(int time) {
        byte[] bytes = new byte[12];
        bytes[0] = (byte) 0xfa;
        bytes[1] = P2PConstants.CMD_PAGE2_SUB.MESG_TYPE_PAGE2_SET_GARAGE_LIGHTS_STATUS;
        bytes[3] = 1;
        bytes[4] = MESG_GARAGE_LIGHT_PIR_LIGHT_UP_TIME;
        // Unlike the other builders, this one fills all four value bytes through
        // MyUtils.intToBytes, so times above 255 are kept.
        System.arraycopy(MyUtils.intToBytes(time) , 0 , bytes , 8 , 4);
        return bytes;
    }


    /**
     * 设置灯状态
     * @param state 灯状态
     * @return
     */
    public static byte[] getSetLightStateData( int state) {
        byte[] bytes = new byte[12];
        bytes[0] = (byte) 0xfa;
        bytes[1] = P2PConstants.CMD_PAGE2_SUB.MESG_TYPE_PAGE2_SET_GARAGE_LIGHTS_STATUS;
        bytes[3] = 1;
        bytes[4] = MESG_GARAGE_LIGHT_WHITE_LIGHT_ON;
        bytes[8] = (byte)state;
        return bytes;
    }

    /**
     * 设置驱鼠器状态
     *
     * @param state
     * @return
     */
    public static byte[] getSetExpulsionStateData(int state) {
        byte[] bytes = new byte[12];
        bytes[0] = (byte) 0xfa;
        bytes[1] = P2PConstants.CMD_PAGE2_SUB.MESG_TYPE_PAGE2_SET_GARAGE_LIGHTS_STATUS;
        bytes[3] = 1;
        bytes[4] = MESG_GARAGE_LIGHT_EXPEL_BUTTON;
        bytes[8] = (byte)state;
        return bytes;
    }

    /**
     * The new value is taken from offset 8 of the reply. The field it goes into is chosen by
     * the reply's index at data[4]. Replies shorter than 12 bytes are ignored.
     */
    public void retSetResult(byte[] data) {
        if (data.length < 12) {
            return;
        }

        int paramValue = MyUtils.bytesToInt(data , 8);  /*设置成功的参数*/
        // Only the low byte of the index is compared here, whereas initData reads the full 4-byte
        // index.
        if (data[4] == MESG_GARAGE_LIGHT_WHITE_LIGHT_ON) {
            lightState = paramValue;
        } else if (data[4] == MESG_GARAGE_LIGHT_WHITE_LIGHT_CTL_MODE) {
            lightMode = paramValue;
        } else if (data[4] == MESG_GARAGE_LIGHT_EXPEL_BUTTON) {
            expulsionState = paramValue;
        } else if (data[4] == MESG_GARAGE_LIGHT_PIR_LIGHT_UP_TIME) {
            inductionTime = paramValue;
        }
    }
}
