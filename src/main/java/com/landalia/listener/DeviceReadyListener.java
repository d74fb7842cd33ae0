package com.landalia.listener;

import com.libhttp.entity.DeviceSync;

import java.util.List;

/**
 * Receives the locally stored device records and the last upgrade flag.
 */
public interface DeviceReadyListener {
    void onError(Throwable e);

    void onSuccess(List<DeviceSync> devices, int lastUpgradeFlag);
}
