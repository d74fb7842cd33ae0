/*
 * Binds each VasCloudAlarmResult of the given list into a list_cloud_msg_item row: the name or an
 * unknown-type text, the device name for its source id, the formatted time, and the picture loaded
 * by ImageLoaderUtils. A tap and a long press both pass the row's getFid to the listener, which
 * decides what follows. Holder looks up the four views once per created row.
 */
package com.landalia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.Utils;
import com.libhttp.entity.VasCloudAlarmResult;

import java.util.List;

/** Rows of cloud alarm messages: cover, type, device and time; tap and long-press report the id. */
public class CloudMsgAdapter extends RecyclerView.Adapter<CloudMsgAdapter.Holder> {
    public interface OnItemClickListener {
        void onClick(View v, String msgId);

        void onLongClick(View v, String msgId);
    }

    private final Context context;
    private final List<VasCloudAlarmResult> data;
    private OnItemClickListener listener;

    public CloudMsgAdapter(Context context, List<VasCloudAlarmResult> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.list_cloud_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        final VasCloudAlarmResult msg = data.get(position);
        // An empty or null name falls back to the unknown-type string.
        h.type.setText(TextUtils.isEmpty(msg.getFname()) ? context.getString(R.string.vas_cloud_alarm_unknow_type) : msg.getFname());
        h.device.setText(Utils.getDeviceName(msg.getFsourceid()));
        // The stored time is multiplied by 1000 before ConvertTimeByLong formats it.
        h.time.setText(Utils.ConvertTimeByLong(msg.getFtime() * 1000));
        ImageLoaderUtils.getInstance(context).loadCloudMsgScreenShot(msg.getFurl(), h.cover);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, msg.getFid());
                }
            }
        });
        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(v, msg.getFid());
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by reference; whoever changes it must notify this adapter.
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView type, device, time;

        Holder(View v) {
            super(v);
            cover = v.findViewById(R.id.iv_cloudmsg_pic);
            type = v.findViewById(R.id.tv_cloudmsg_type);
            device = v.findViewById(R.id.tv_cloudmsg_deviceName);
            time = v.findViewById(R.id.tv_cloudmsg_time);
        }
    }
}
