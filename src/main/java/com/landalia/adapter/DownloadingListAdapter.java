/*
 * Shows in-progress playback downloads in a RecyclerView list, one row per PlaybackDownload in the
 * caller's list. Each bind derives the row's name, date, time span, percentage and progress bar
 * from the item's fields. It picks the status label, icon and colour from the item's numeric state
 * code. Taps and long taps go to OnItemClickListener with the item, and a tap first rewrites the
 * status label from the current state code. Rows change only after the caller notifies the adapter
 * about changed items.
 */
package com.landalia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalia.data.Contact;
import com.landalia.data.PlaybackDownload;
import com.landalia.global.FList;
import com.dranovio.ieye.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadingListAdapter extends RecyclerView.Adapter<DownloadingListAdapter.MyViewHolder> {
    private Context mContext;
    private List<PlaybackDownload> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Always shows two decimals, so 25 becomes "25.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public DownloadingListAdapter(List<PlaybackDownload> datas, Context context) {
        // Keeps the caller's list by reference, so updates to progress or state appear only after
        // the caller notifies the adapter.
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    public DownloadingListAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_downloading_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PlaybackDownload playbackInfo = datas.get(position);
        String name = playbackInfo.getDeviceId();
        // The label falls back from the contact name to the device ID, and an empty result shows
        // the no_use string.
        Contact contact = FList.getInstance().isContact(playbackInfo.getDeviceId());
        if (contact != null) {
            name = contact.contactName;
        }

        holder.tvDeviceName.setText(TextUtils.isEmpty(name) ? mContext.getString(R.string.no_use) : name);
        // Download time is "start-end" in epoch seconds. Each part is multiplied by 1000 into
        // milliseconds, with the start giving the date and both ends giving the time span.
        String[] split = playbackInfo.getDownloadTime().split("-");
        holder.tvDate.setText(dateFormat.format(Long.valueOf(split[0]) * 1000));
        String area = timeFormat.format(Long.valueOf(split[0]) * 1000) + "-" + timeFormat.format(Long.valueOf(split[1]) * 1000);
        holder.tvTimeArea.setText(area);
        // Percent stays 0 when total is 0 or less, which avoids dividing by zero. Progress 50 of
        // total 200 gives 50 / 200 * 100 = 25, shown as "25.00 %".
        float percent = 0f;
        if (playbackInfo.getTotal() > 0) {
            percent = playbackInfo.getProgress() * 1.0f / playbackInfo.getTotal() * 100;
        }
        // Any value of 100 or more is shown as "99.00 %", so this label never reads 100.
        holder.tvProgress.setText(decimalFormat.format((percent >= 100) ? 99 : percent).toString() + " %");
        // The bar uses the raw progress and total counts rather than the percentage.
        holder.pbCurProgress.setMax(playbackInfo.getTotal());
        holder.pbCurProgress.setProgress(playbackInfo.getProgress());
        // An empty speed leaves whatever text the row already had. States 2 through 5 overwrite it
        // in the switch below.
        if (!TextUtils.isEmpty(playbackInfo.getNetSpeed())) {
            holder.tvDownloadSpeed.setText(playbackInfo.getNetSpeed());
        }

        // The long press is consumed even when no listener is set, so it never turns into a click.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(view, playbackInfo);
                }
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before handing the tap on, the label is set from the current code. Codes 0 and 4
                // show the pause label, and 2 shows the downloading label in red. Every other code
                // shows the downloading label in gray. The next bind replaces this text through
                // the state switch below.
                if (onItemClickListener != null) {
                    //暂停和开始
                    holder.tvState.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
                    int state = playbackInfo.getState();
                    switch (state) {
                        case 0:
                            holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_pause));
                            break;
                        case 2:
                            holder.tvState.setTextColor(Color.RED);
                            holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_ing));
                            break;
                        case 4:
                            holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_pause));
                            break;
                        case 1:
                        case 3:
                        case 5://下载失败
                        default:
                            holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_ing));
                            break;
                    }
                    // The listener receives the same item object captured when the row was bound.
                    onItemClickListener.onClick(view, playbackInfo);
                }
            }
        });

        // 0 shows the downloading label with the play icon. 2 and 5 show the failed label in red.
        // 3 shows pause, and 4 shows the lineup label. Any other code shows the downloading label
        // with the play icon, as 0 does.
        switch (playbackInfo.getState()) {
            case 0:
                holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_ing));
                holder.ivState.setImageResource(R.drawable.icon_play);
                holder.tvState.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
                break;
            case 2:
                // States 2 through 5 replace any speed left from an earlier bind of this recycled
                // row with a dash placeholder.
                holder.tvDownloadSpeed.setText("- B/s");
                holder.ivState.setImageResource(R.drawable.icon_pause);
                holder.tvState.setText(mContext.getString(R.string.playback_download_failed) + "," + mContext.getString(R.string.try_again));
                holder.tvState.setTextColor(Color.RED);
                break;
            case 3:
                holder.tvDownloadSpeed.setText("- B/s");
                holder.ivState.setImageResource(R.drawable.icon_pause);
                holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_pause));
                holder.tvState.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
                break;
            case 4:
                holder.tvDownloadSpeed.setText("- B/s");
                holder.ivState.setImageResource(R.drawable.icon_play);
                holder.tvState.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
                holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_lineup));
                break;
            case 5://下载失败
                holder.tvDownloadSpeed.setText("- B/s");
                holder.ivState.setImageResource(R.drawable.icon_pause);
                holder.tvState.setText(mContext.getString(R.string.playback_download_failed) + "," + mContext.getString(R.string.try_again));
                holder.tvState.setTextColor(Color.RED);
                break;
            default:
                holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_ing));
                holder.ivState.setImageResource(R.drawable.icon_play);
                holder.tvState.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivState;
        private ImageView ivHeaderPic;
        private TextView tvDeviceName;
        private TextView tvDate;
        private TextView tvTimeArea;
        private TextView tvState;
        private ProgressBar pbCurProgress;
        private TextView tvDownloadSpeed;
        private TextView tvProgress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivState = itemView.findViewById(R.id.iv_download_state);
            ivHeaderPic = itemView.findViewById(R.id.rv_download_header);
            tvDeviceName = itemView.findViewById(R.id.tv_download_device_name);
            tvDate = itemView.findViewById(R.id.tv_download_date);
            tvTimeArea = itemView.findViewById(R.id.tv_download_time_area);
            tvState = itemView.findViewById(R.id.tv_download_state);
            tvDownloadSpeed = itemView.findViewById(R.id.tv_download_speed);
            tvProgress = itemView.findViewById(R.id.tv_download_progress);
            pbCurProgress = itemView.findViewById(R.id.pb_download_progress);
        }
    }

    /**
     * No listener is needed before binding, since both handlers check for null first.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, PlaybackDownload playbackDownload);

        void onLongClick(View view, PlaybackDownload playbackDownload);
    }
}
