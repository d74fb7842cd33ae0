/*
 * Binds the SSID of each ScanResult in the given list into an item_text_row view. It has no click
 * handling, selection or refresh of its own. The list is held by reference and must not be null,
 * because getItemCount reads its size directly.
 */
package com.landalia.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;

import java.util.List;

/** The names of the Wi-Fi networks a scan found, one 45 dp row each. */
public class ChooseWifiPopWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ScanResult> scanResults;

    public ChooseWifiPopWindowAdapter(Context context, List<ScanResult> scanResults) {
        this.context = context;
        this.scanResults = scanResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(scanResults.get(position).SSID);
    }

    @Override
    public int getItemCount() {
        // Changes to the held list appear only after the owner calls notifyDataSetChanged.
        return scanResults.size();
    }
}
