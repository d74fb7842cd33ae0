/*
 * Singleton front for device sync that hands all work to a DeviceUpdater. with(context) must be
 * called before any sync method, because deviceUpdater stays null until then. The no-argument
 * syncAllDevise starts a full sync whose callbacks do nothing. The listener overload and
 * modifyDevice pass the caller's listener through unchanged.
 */
package com.landalia.syncdevice;

import android.content.Context;
import android.content.Intent;

import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.listener.SyncDeviceListener;
import com.libhttp.entity.DeviceSync;

import java.util.List;

public class SyncDeviceTaskImpl implements ISyncDeviceTask {
    private static final String TAG = "SyncDeviceTaskImpl";
    private Context context;
    private static SyncDeviceTaskImpl syncDeviseTaskImpl;
    private DeviceUpdater deviceUpdater;

    private SyncDeviceTaskImpl() {

    }

    public static SyncDeviceTaskImpl build() {
        if (syncDeviseTaskImpl == null) {
            syncDeviseTaskImpl = new SyncDeviceTaskImpl();

        }

        return syncDeviseTaskImpl;
    }

    /**
     * Each call replaces the stored context and builds a new DeviceUpdater, so later calls use the
     * most recent one.
     */
    public SyncDeviceTaskImpl with(Context context) {
        this.context = context;
        deviceUpdater = new DeviceUpdater(context);
        return this;
    }

    @Override
    public void syncAllDevise() {
        deviceUpdater.start(new SyncDeviceListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(String error_code, Throwable e) {
            }

            @Override
            public void onSuccess(List<DeviceSync> o) {
            }
        });
    }

    /**
     * Sends three broadcasts: the contact refresh and add-success actions carry the contact as an
     * extra, and the third action carries none.
     */
    private void sendSuccessBroadcast(Contact contact) {
        Intent intent = new Intent();
        intent.setAction("com.dranovio.ieye.refresh.contants");
        intent.putExtra("contact", contact);
        MyApp.app.sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.setAction("com.dranovio.ieye.ADD_CONTACT_SUCCESS");
        intent2.putExtra("contact", contact);
        MyApp.app.sendBroadcast(intent2);
        Intent intent3 = new Intent();
        intent3.setAction("com.dranovio.ieye.ACTION_REFRESH_NEARLY_TELL");
        MyApp.app.sendBroadcast(intent3);
    }

    @Override
    public void syncAllDevise(SyncDeviceListener listener) {
        // The caller's listener receives DeviceUpdater's callbacks directly.
        deviceUpdater.start(listener);

    }

    @Override
    public void modifyDevice(DeviceSync modifyDeviceSync, SyncDeviceListener syncDeviceListener) {
        // Syncs the single record to the server by its ID instead of running a full sync.
        deviceUpdater.startSyncToNetById(modifyDeviceSync, syncDeviceListener);
    }


}
