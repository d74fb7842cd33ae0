package com.landalia.listener;

import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.LoadDeviceResult;

import java.util.List;

/**
 * Progress of a device-list sync. onSuccess and onRetUpgCheckList are optional.
 */
public interface SyncDeviceListener {
    void onStart();

    void onCompleted();

    void onError(String errorCode, Throwable e);

    default void onSuccess(List<DeviceSync> devices) {
    }

    default void onRetUpgCheckList(LoadDeviceResult loadDeviceResult) {
    }
}
