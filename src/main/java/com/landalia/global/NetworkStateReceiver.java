/*
 * Maps the active network to a NETWORK_TYPE. No network or one not connected gives NETWORK_NONE,
 * TYPE_WIFI gives NETWORK_WIFI, and every other connected type counts as NETWORK_MOBILE. It then
 * broadcasts the change.
 */
package com.landalia.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Keeps NpcCommon.mNetWorkType current and tells the screens (NET_WORK_TYPE_CHANGE) when the network changes. */
public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_WIFI;
        } else {
            NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_MOBILE;
        }
        Intent change = new Intent("com.dranovio.ieye.NET_WORK_TYPE_CHANGE");
        // setPackage limits delivery to receivers in this app.
        change.setPackage(context.getPackageName());
        context.sendBroadcast(change);
    }
}
