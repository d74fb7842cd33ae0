// Stand-in for the cloud SDK: reads the device list text of a LoadDeviceResult.
package com.libhttp.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.libhttp.entity.DeviceSync;

import java.util.List;

public class DeviceInfoCastUtils {
    public static List<DeviceSync> getDevices(String deviceInfo) {
        return new Gson().fromJson(deviceInfo, new TypeToken<List<DeviceSync>>() {
        }.getType());
    }
}
