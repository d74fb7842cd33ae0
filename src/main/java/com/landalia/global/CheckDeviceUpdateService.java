/*
 * Started service that splits a "|"-joined string of device IDs, looks each ID up in FList and
 * asks the P2P SDK to run a firmware-update check for that device, then stops itself.
 */
package com.landalia.global;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.landalia.data.Contact;
import com.p2p.core.P2PHandler;

/**
 * Asks each listed device whether a firmware update is available; the answers arrive through
 * the SDK's setting callbacks.
 */
public class CheckDeviceUpdateService extends Service {
    private static final String EXTRA_DEVICE_IDS = "deviceIds";

    /** deviceIds: device IDs joined by "|". */
    public static void startCheckDeviceUpdate(Context context, String deviceIds) {
        if (TextUtils.isEmpty(deviceIds)) {
            return;
        }
        Intent intent = new Intent(context, CheckDeviceUpdateService.class);
        intent.putExtra(EXTRA_DEVICE_IDS, deviceIds);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra skips all checks and goes straight to stopping.
        String deviceIds = intent == null ? null : intent.getStringExtra(EXTRA_DEVICE_IDS);
        if (deviceIds != null) {
            // split takes a regex, so the bar is escaped. For example, "A|B" checks A and then B,
            // and IDs not in the current user's list are skipped.
            for (String id : deviceIds.split("\\|")) {
                Contact contact = FList.getInstance().isContact(id);
                if (contact != null) {
                    P2PHandler.getInstance().checkDeviceUpdate(contact.contactId, contact.contactPassword, contact.getDeviceIp());
                }
            }
        }
        // Stopping by startId keeps the service alive if a newer start request has come in
        // meanwhile.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
