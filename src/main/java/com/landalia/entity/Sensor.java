package com.landalia.entity;

/** A sensor or lamp the camera reports: its type, 24 data bytes (the first 4 are its ID) and lamp state. */
public class Sensor {
    private final int type;
    private final byte[] sensorData;
    private byte lampState;

    public Sensor(int type, byte[] data, byte lampState) {
        this.type = type;
        this.sensorData = data.clone();
        this.lampState = lampState;
    }

    public byte[] getSensorData() {
        return sensorData;
    }

    public byte getLampState() {
        return lampState;
    }

    public void setLampState(byte state) {
        lampState = state;
    }

    /** A lamp the camera can switch: data byte 1 marks a controllable sensor. */
    public boolean isControlSensor() {
        return sensorData.length > 1 && sensorData[1] == 1;
    }
}
