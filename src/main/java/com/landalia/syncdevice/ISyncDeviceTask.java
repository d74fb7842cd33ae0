package com.landalia.syncdevice;

import com.landalia.listener.SyncDeviceListener;
import com.libhttp.entity.DeviceSync;

/**
 * Syncs the device list between this phone and the account on the server.
 */
public interface ISyncDeviceTask {
    void syncAllDevise();

    void syncAllDevise(SyncDeviceListener listener);

    void modifyDevice(DeviceSync modifyDeviceSync, SyncDeviceListener syncDeviceListener);
}
