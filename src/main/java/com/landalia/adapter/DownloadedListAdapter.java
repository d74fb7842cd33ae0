/*
 * Shows downloaded playback videos in a RecyclerView list that has a selection mode for deleting
 * items. Each row shows the matching contact name or the device ID, and the file size and
 * thumbnail of the video file under the local video folder. It also shows a date and a time span
 * parsed from the item's download time. setShowDeleteView switches between normal mode, where
 * clicks and long clicks go to OnItemClickListener, and selection mode. In selection mode, lifting
 * a finger toggles the item in selectList and reports through NotifyDataChangeListener whether
 * every item is now selected. showSelectAll, clearSelectList and getSelectList let the caller
 * drive and read that shared selection.
 */
package com.landalia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallavel.elog.ELog;
import com.landalia.data.Contact;
import com.landalia.data.PlaybackDownload;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadedListAdapter extends RecyclerView.Adapter<DownloadedListAdapter.MyViewHolder> {
    private Context mContext;
    private List<PlaybackDownload> datas = new ArrayList<>();
    /**
     * True while the list is in selection mode. It is set only through setShowDeleteView and read
     * both at bind time and inside the row's touch, long-click and click handlers.
     */
    private boolean cancel;
    private OnItemClickListener onItemClickListener;
    /**
     * Items chosen in selection mode. Membership is tested with contains, so it relies on
     * PlaybackDownload equality. It belongs to the adapter rather than to rows, so it survives
     * rebinding.
     */
    private List<PlaybackDownload> selectList = new ArrayList<>();
    public NotifyDataChangeListener changeListener;
    /**
     * Both formats use the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public DownloadedListAdapter(List<PlaybackDownload> datas, Context context) {
        // Keeps the caller's list by reference, so the caller must notify the adapter after
        // changing it for rows to match.
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    public DownloadedListAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_downloaded_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are never recycled, so the gray text set below for a missing file cannot carry over
        // into another item's row, even though no branch resets it.
        holder.setIsRecyclable(false);
        PlaybackDownload playbackDownload = datas.get(position);
        String name = playbackDownload.getDeviceId();
        // The label falls back from the contact name to the raw device ID, and an empty result
        // shows the no_use string.
        Contact contact = FList.getInstance().isContact(playbackDownload.getDeviceId());
        if (contact != null) {
            name = contact.contactName;
        }

        if (cancel) {
            holder.selected_iv.setVisibility(View.VISIBLE);
        } else {
            holder.selected_iv.setVisibility(View.GONE);
        }

        holder.tvDeviceName.setText(TextUtils.isEmpty(name) ? mContext.getString(R.string.no_use) : name);
        // The video lives at LOCALVIDEO_PATH/activeUser/deviceId/fileName. The same path feeds the
        // thumbnail loader and is passed on to the click listener.
        String picPath = AppConfig.Relese.LOCALVIDEO_PATH + "/" + playbackDownload.getActiveUser() + "/" + playbackDownload.getDeviceId() + "/" + playbackDownload.getFileName();
        File file = new File(picPath);
        if (file.exists()) {
            holder.tvFileSize.setText(Utils.displayFileSize(file.length()));
            ImageLoaderUtils.getInstance(mContext).loadVideo(picPath, holder.ivHeaderPic);
        } else {
            // With no file on disk, size and thumbnail stay unset and the text is grayed.
            holder.tvDeviceName.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
            holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
            holder.tvTimeArea.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
        }
        // Download time holds two epoch-second values joined by a dash, such as "3600-7200". Each
        // is multiplied by 1000 to give milliseconds. The first value gives the date and start
        // time, the second the end time.
        String[] split = playbackDownload.getDownloadTime().split("-");
        holder.tvDate.setText(dateFormat.format(Long.valueOf(split[0]) * 1000));
        String area = timeFormat.format(Long.valueOf(split[0]) * 1000) + "-" + timeFormat.format(Long.valueOf(split[1]) * 1000);
        holder.tvTimeArea.setText(area);

        PlaybackDownload selectDownload = datas.get(position);
        if (selectList.contains(selectDownload)) {
            holder.selected_iv.setImageResource(R.drawable.icon_choose);
        } else {
            holder.selected_iv.setImageResource(R.drawable.icon_no_choose);
        }

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ELog.hdl("onTouch = " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // Selection is toggled on finger-up rather than in the click listener, which
                    // does nothing while cancel is true.
                    case MotionEvent.ACTION_UP:
                        ELog.hdl("ACTION_UP cancel = " + cancel);
                        if (cancel) {
                            if (selectList.contains(selectDownload)) {
                                holder.selected_iv.setImageResource(R.drawable.unselected_icon);
                                selectList.remove(selectDownload);
                            } else {
                                holder.selected_iv.setImageResource(R.drawable.selected_icon);
                                selectList.add(selectDownload);
                            }

                            if (changeListener != null) {
                                // With 3 rows and 2 already chosen, selecting the third makes 3 ==
                                // 3 and reports true. Deselecting any row afterwards reports
                                // false.
                                if (selectList.size() == datas.size()) {
                                    changeListener.onDataChange(true);
                                } else {
                                    changeListener.onDataChange(false);
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-click handling still runs.
                return false;
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press is only acted on outside selection mode. Returning true consumes it,
                // so no click follows.
                if (!cancel) {
                    onItemClickListener.onLongClick(view, datas.get(position));
                    return true;
                }
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cancel) {
                    onItemClickListener.onClick(view, datas.get(position), picPath);
                }
            }
        });
    }

    public void setNotifyDataChangeListener(NotifyDataChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivHeaderPic;
        private TextView tvDeviceName;
        private TextView tvDate;
        private TextView tvTimeArea;
        private TextView tvFileSize;
        private ImageView selected_iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            selected_iv = itemView.findViewById(R.id.selected_iv);
            ivHeaderPic = itemView.findViewById(R.id.rv_download_header);
            tvDeviceName = itemView.findViewById(R.id.tv_download_device_name);
            tvDate = itemView.findViewById(R.id.tv_download_date);
            tvTimeArea = itemView.findViewById(R.id.tv_download_time_area);
            tvFileSize = itemView.findViewById(R.id.tv_download_state);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, PlaybackDownload playbackDownload, String path);

        void onLongClick(View view, PlaybackDownload playbackDownload);
    }


    /**
     * Rebinds every row so the selection icon appears or disappears. The current selection is not
     * cleared here.
     */
    public void setShowDeleteView(boolean show) {
        cancel = show;
        notifyDataSetChanged();
    }


    public interface NotifyDataChangeListener {
        void onDataChange(boolean content);
    }

    /**
     * true adds every item not yet in selectList, and false empties it. Both rebind all rows to refresh
     * the icons.
     */
    public void showSelectAll(boolean all) {
        if (all) {
            for (PlaybackDownload playbackDownload : datas) {
                if (!selectList.contains(playbackDownload)) {
                    selectList.add(playbackDownload);
                }
            }
        } else {
            // The else branch recreates the list if it is somehow null, so getSelectList returns a
            // list after this call.
            if (selectList != null) {
                selectList.clear();
            } else {
                selectList = new ArrayList<>();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it alter the selection directly.
     */
    public List<PlaybackDownload> getSelectList() {
        return selectList;
    }

    /**
     * Unlike showSelectAll(false), this does not rebind rows, so icons keep showing the old
     * selection until the next refresh.
     */
    public void clearSelectList() {
        if (selectList != null) {
            selectList.clear();
        }
    }
}
