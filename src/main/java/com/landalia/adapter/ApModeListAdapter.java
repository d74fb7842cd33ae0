/*
 * Shows FList's AP-mode device list in a RecyclerView, one row per device, with background
 * drawables picked by row position so the rows render as one grouped block. Item count and row
 * data are read from FList on every call, so the adapter keeps no copy and the host must notify it
 * when that list changes. A row tap passes the device's name and contactId to the listener set
 * through setOnItemClickListenr.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalia.entity.LocalDevice;
import com.landalia.global.FList;
import com.dranovio.ieye.R;

public class ApModeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    public ApModeListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return FList.getInstance().getAp868DeviceListSize();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Type 0 builds the device-row layout; any other type would build the no-device layout.
        if (i == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_ap_mode_wifi, null);
            return new ViewHolder1(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_local_no_device, null);
            return new ViewHolder2(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        getItemViewType(position);
        // The cast relies on getItemViewType returning 0 for every position, so every holder here
        // was built as ViewHolder1.
        ViewHolder1 holder1 = (ViewHolder1) viewHolder;
        final LocalDevice apdevice = FList.getInstance().getAp868DeviceByPosition(position);
        if (apdevice != null) {
            holder1.tx_name.setText(apdevice.name);
        }
        // The near-device header inside the row is shown only on the first row.
        if (position == 0) {
            holder1.rl_near_device.setVisibility(View.VISIBLE);
        } else {
            holder1.rl_near_device.setVisibility(View.GONE);
        }
        // Background by position: a single device uses bg_list_one, otherwise the first row uses
        // top, the last uses buttom and the rest center; with 3 devices rows 0, 1, 2 get top,
        // center, buttom.
        if (position == 0) {
            if (FList.getInstance().getAp868DeviceListSize() == 1) {
                holder1.rl_item.setBackgroundResource(R.drawable.bg_list_one);
            } else {
                holder1.rl_item.setBackgroundResource(R.drawable.bg_list_top);
            }
        } else if (position == FList.getInstance().getAp868DeviceListSize() - 1) {
            holder1.rl_item.setBackgroundResource(R.drawable.bg_list_buttom);
        } else {
            holder1.rl_item.setBackgroundResource(R.drawable.bg_list_center);
        }
        // The listener must be set before a tap, and the device captured at bind time supplies the
        // name and contactId passed on.
        holder1.itemView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(apdevice.name, apdevice.contactId);
            }
        });
    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private TextView tv_no_device;

        public ViewHolder2(View itemView) {
            super(itemView);
            tv_no_device = (TextView) itemView.findViewById(R.id.tv_no_device);
        }
    }

    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        private TextView tx_name;
        private LinearLayout rl_near_device;
        private RelativeLayout rl_item;
        private View itemView1;

        public ViewHolder1(View view) {
            super(view);
            itemView1 = view;
            tx_name = (TextView) view.findViewById(R.id.tx_phone);
            rl_near_device = (LinearLayout) view.findViewById(R.id.rl_near_device);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    /**
     * Uses the position as the id, so ids follow row order rather than a device identity.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position reports type 0, which onCreateViewHolder maps to the device-row layout.
     */
    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    onApItemClickListener listener;

    public void setOnItemClickListenr(onApItemClickListener listener) {
        this.listener = listener;
    }

    public interface onApItemClickListener {
        void onItemClick(String name, String contactId);
    }
}
