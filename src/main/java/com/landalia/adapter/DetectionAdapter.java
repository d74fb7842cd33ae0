/*
 * Shows detection events as rows, each with an alarm thumbnail, formatted alarm time, an
 * event-type icon and label, and for video events a play marker. A tap, when a listener is set,
 * records the tapped slot as current, sends its start time formatted by DateUtils.getCurrentTime
 * to the listener, and rebinds every row. After that rebind the current video row shows the
 * playing text in place of the play icon. updateTimeSlotItem clears that mark the same way. The
 * slot list is held by reference, so edits to it need a notify call from the caller.
 */
package com.landalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallavel.ruler.bean.TimeSlot;
import com.vallavel.ruler.utils.DateUtils;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.Utils;
import com.landalia.widget.RoundImageView;
import com.dranovio.ieye.R;

import java.util.List;

public class DetectionAdapter extends RecyclerView.Adapter<DetectionAdapter.ViewHolder> {

    private static final String TAG = "DetectionAdapter";

    private Context context;
    private List<TimeSlot> list;

    /**
     * This listener belongs to this DetectionAdapter instance only, and is released with it.
     */
    private OnDetectionItemClickListener listener;

    /**
     * Null means no row is marked as playing; it is set only by a row tap and cleared only by
     * updateTimeSlotItem, and onBindViewHolder matches it with equals.
     */
    private TimeSlot currentSlot;

    public DetectionAdapter(Context context, List<TimeSlot> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public DetectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detection_desc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetectionAdapter.ViewHolder holder, int position) {
        final TimeSlot timeSlot = list.get(position);
        // getAlarmTime must hold a numeric string, since Long.parseLong throws
        // NumberFormatException on anything else and the bind fails.
        holder.detection_time_tv.setText(Utils.ConvertTimeByLong2(Long.parseLong(timeSlot.getAlarmTime())));
        // Both callbacks are empty, so load success or failure changes nothing else on the row.
        ImageLoaderUtils.getInstance(context).loadAlarmRecoder(timeSlot.getImagePath(), holder.iv_alarm_pictrue, 10, new ImageLoaderUtils.loadBitmapListner() {
            @Override
            public void onComplete(String uri, ImageView imageView, Bitmap bitmap) {

            }

            @Override
            public void onError(String uir, ImageView imageView) {

            }
        });
        // Every path sets both header views, so recycled holders never keep a stale marker. A
        // non-video slot hides both, the current video slot shows the playing text, and any other
        // video slot shows the play icon.
        if (timeSlot.isVideo()) {
            if (currentSlot != null && currentSlot.equals(timeSlot)) {
                holder.header_iv.setVisibility(View.GONE);
                holder.header_tv.setVisibility(View.VISIBLE);
                holder.header_tv.setText(context.getResources().getString(R.string.playing));
            } else {
                holder.header_tv.setVisibility(View.GONE);
                holder.header_iv.setVisibility(View.VISIBLE);
                holder.header_iv.setImageResource(R.drawable.smart_defence_play);
            }
        } else {
            holder.header_tv.setVisibility(View.GONE);
            holder.header_iv.setVisibility(View.GONE);
        }
        // Types not listed leave the logo, icon and label untouched, so a reused holder keeps
        // whatever the previous bind set there.
        switch (timeSlot.getVideoType()) {
            case VIDEO_PIR:
                holder.detection_logo.setImageResource(R.drawable.shape_defence_message_org);
                holder.detection_desc_iv.setImageResource(R.drawable.playback_pir);
                holder.detection_desc_tv.setText(context.getResources().getString(R.string.allarm_type4));
                break;
            case VIDEO_BODYDETECT:
                holder.detection_logo.setImageResource(R.drawable.shape_defence_message_pink);
                holder.detection_desc_iv.setImageResource(R.drawable.playback_bodydetect);
                holder.detection_desc_tv.setText(context.getResources().getString(R.string.people_face_monitor));
                break;
            case VIDEO_MD:
                holder.detection_logo.setImageResource(R.drawable.shape_defence_message_org);
                holder.detection_desc_iv.setImageResource(R.drawable.playback_boxdetect);
                holder.detection_desc_tv.setText(context.getResources().getString(R.string.allarm_type2));
                break;
            case VIDEO_FORCE:
                holder.detection_logo.setImageResource(R.drawable.shape_defence_message_org);
                holder.detection_desc_iv.setImageResource(R.drawable.playback_emergency);
                holder.detection_desc_tv.setText(context.getResources().getString(R.string.allarm_type3));
                break;
            case VIDEO_DOORBELL:
                holder.detection_logo.setImageResource(R.drawable.shape_defence_message_org);
                holder.detection_desc_iv.setImageResource(R.drawable.playback_doorbell);
                holder.detection_desc_tv.setText(context.getResources().getString(R.string.guest_coming));
                break;
            default:
                break;
        }
        // With no listener set, a tap does nothing at all, including no change to the playing
        // mark.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The slot is stored before the callback and the redraw, so the rebind that
                    // follows already sees it as current.
                    currentSlot = timeSlot;
                    listener.onDetectionClick(DateUtils.getCurrentTime(timeSlot.getStartTimeMillis()));
                    // Rebinding every row lets the previously playing row return to the play icon
                    // while the tapped row switches to the playing text.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView detection_time_tv;
        private TextView detection_desc_tv;
        private TextView header_tv;
        private ImageView detection_logo;
        private ImageView detection_desc_iv;
        private ImageView header_iv;
        private RoundImageView iv_alarm_pictrue;

        public ViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.detection_time_tv = rootView.findViewById(R.id.detection_time_tv);
            this.detection_desc_tv = rootView.findViewById(R.id.detection_desc_tv);
            this.detection_logo = rootView.findViewById(R.id.detection_logo_iv);
            this.detection_desc_iv = rootView.findViewById(R.id.detection_desc_iv);
            this.iv_alarm_pictrue = rootView.findViewById(R.id.iv_alarm_pictrue);
            this.header_iv = rootView.findViewById(R.id.header_iv);
            this.header_tv = rootView.findViewById(R.id.header_tv);
        }
    }

    /**
     * This writes the instance field, so it affects only this adapter.
     */
    public void setOnDetectionItemClickListener(OnDetectionItemClickListener music_Listener) {
        this.listener = music_Listener;
    }

    /**
     * Clears the playing mark and rebinds all rows so every video row shows the play icon again;
     * the list itself is not touched.
     */
    public void updateTimeSlotItem() {
        this.currentSlot = null;
        notifyDataSetChanged();
    }

    /**
     * The callback receives only the formatted start time string, not the slot or its position.
     */
    public interface OnDetectionItemClickListener {

        void onDetectionClick(String time);
    }
}
