/*
 * Shows the SSID of each ScanResult. On tap it reports to the listener the network name, a
 * security level from encryption(), whether this is the network the phone is on, and whether
 * SharedPreferencesManager holds a password for it. setNowWifis swaps in a new scan list and
 * refreshes.
 */
package com.landalia.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalia.data.SharedPreferencesManager;

import java.util.List;

/** The Wi-Fi networks of a scan; a tap reports the network's name and security. */
public class ChooseWifiAdapter extends RecyclerView.Adapter<ChooseWifiAdapter.Holder> {
    public interface ChooseWifiAdapterListener {
        void wifiItemClick(String wifiName, int encryption, boolean isCurrent, boolean isSave);
    }

    private final Context context;
    private List<ScanResult> wifis;
    private final String nowSsid;
    private ChooseWifiAdapterListener listener;

    public ChooseWifiAdapter(Context context, List<ScanResult> wifis, String nowSsid, boolean isConnect) {
        this.context = context;
        this.wifis = wifis;
        // When not connected, nowSsid becomes "", so isCurrent is false for every network with a
        // non-empty name.
        this.nowSsid = isConnect ? nowSsid : "";
    }

    public void setChooseWifiAdapterListener(ChooseWifiAdapterListener listener) {
        this.listener = listener;
    }

    public void setNowWifis(List<ScanResult> wifis) {
        this.wifis = wifis;
        notifyDataSetChanged();
    }

    /** 0 for an open network, 1 for WEP, 2 for WPA/WPA2. */
    public static int encryption(ScanResult r) {
        String c = r.capabilities == null ? "" : r.capabilities;
        // WPA or SAE is checked before WEP, so capabilities naming both count as 2. For example,
        // "[WPA2-PSK-CCMP][ESS]" gives 2, "[WEP][ESS]" gives 1, "[ESS]" gives 0, and null
        // capabilities give 0.
        return c.contains("WPA") || c.contains("SAE") ? 2 : c.contains("WEP") ? 1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        tv.setPadding(24, 16, 24, 16);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ScanResult r = wifis.get(position);
        ((TextView) holder.itemView).setText(r.SSID);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The saved-password check runs at tap time, so a password stored after the
                    // row was bound is still seen.
                    boolean saved = !TextUtils.isEmpty(SharedPreferencesManager.getInstance().getWifiPwd(context, r.SSID));
                    listener.wifiItemClick(r.SSID, encryption(r), r.SSID.equals(nowSsid), saved);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wifis == null ? 0 : wifis.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View v) {
            super(v);
        }
    }
}
