package com.landalia.fisheye;

import com.p2p.core.P2PHandler;

/**
 * Commands of the sensor/lamp protocol: byte 1 is the command; the device answers through
 * vRetFishEyeData with command + 1 and byte 2 the result (1 done).
 */
public class FisheyeSetHandler {
    public static final byte GET_SENSOR_WORKMODE = 11, GET_LAMP_STATE = 50, KEEP_CLIENT = 52;
    private static final FisheyeSetHandler instance = new FisheyeSetHandler();

    public static FisheyeSetHandler getInstance() {
        return instance;
    }

    public void sGetSenSorWorkMode(String deviceId, String password) {
        P2PHandler.getInstance().sendFishEyeData(deviceId, password, new byte[]{0, GET_SENSOR_WORKMODE, 0});
    }

    /** Asks (or, with outline 2/3, sets) the state of the lamp whose 4-byte ID starts sensorData. */
    public void sGetLampStatu(String deviceId, String password, byte outline, byte[] sensorData) {
        byte[] data = new byte[8];
        data[1] = GET_LAMP_STATE;
        data[2] = outline;
        System.arraycopy(sensorData, 0, data, 4, 4);
        P2PHandler.getInstance().sendFishEyeData(deviceId, password, data);
    }

    /** Mutes the alarm sounding on the device. */
    public void sKeepClientCmd(String deviceId, String password) {
        P2PHandler.getInstance().sendFishEyeData(deviceId, password, new byte[]{0, KEEP_CLIENT, 0});
    }
}
