/*
 * Displays guard plan schedules in a RecyclerView, one row per GuardPlanScheduleInfo, showing a
 * zero-padded time, an enable switch and a mode label with an icon. onCreateViewHolder inflates a
 * row and the ViewHolder looks up its child views. onBindViewHolder then fills those views through
 * showView and wires taps to the OnItemClickListener. The listener must be set before rows are
 * created and bound, because hooks are attached only when it is non-null at those moments.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalia.entity.GuardPlanScheduleInfo;
import com.landalia.widget.SwitchView;
import com.dranovio.ieye.R;

import java.util.ArrayList;

public class GuardPlanAdapter extends RecyclerView.Adapter<GuardPlanAdapter.ViewHolder> {
    private Context context;
    private ArrayList<GuardPlanScheduleInfo> infos;
    /**
     * This listener belongs to this adapter instance only, and is released with it.
     */
    public OnItemClickListener listener = null;
    /**
     * Scratch strings that showView rewrites for every row; they carry nothing from one row to the
     * next.
     */
    private String min;
    private String hour;

    public GuardPlanAdapter(Context context, ArrayList<GuardPlanScheduleInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_guard_plan, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position is captured at bind time, and the click callbacks below report this value
        // rather than the holder's current position.
        final int pos = position;
        showView(holder, infos.get(position));
        if (listener != null) {
            //           RecyclerView Item内的控件
            holder.sw_mode_en.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(holder, v, pos);
                }
            });
            // A tap anywhere on the row reports onItemClick. A tap on the switch goes to onClick
            // together with the holder and the tapped view.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(pos);
                }
            });
        }
    }


    /**
     * Pads hour and minute to two digits, so hour 7 and minute 5 give "07:05", while hour 14 and
     * minute 30 stay "14:30".
     */
    public void showView(ViewHolder holder, GuardPlanScheduleInfo info) {

        min = String.valueOf(info.getMin());
        hour = String.valueOf(info.getHour());
        if (info.getHour() < 10)
            hour = "0" + info.getHour();
        if (info.getMin() < 10)
            min = "0" + info.getMin();
        holder.tx_time.setText(hour + ":" + min);
        // A schedule enable value of 0 puts the switch in state 2, and any other value puts it in
        // state 1.
        holder.sw_mode_en.setModeStatde(info.getScheduleEN() == 0 ? 2 : 1);
        // Mode 1 shows the office text and the out icon. Every other mode value falls back to the
        // home text and icon.
        if (info.getGuardPlanMode() == 1) {
            holder.tx_mode.setText(R.string.mode_text_office);
            holder.img_mode.setImageResource(R.drawable.mode_small_out);
        } else {
            holder.tx_mode.setText(R.string.mode_text_home);
            holder.img_mode.setImageResource(R.drawable.mode_small_home);
        }

    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor directly, so its size always follows that list.
        return infos.size();
    }


    /**
     * Non-static, so the constructor can read the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tx_time;
        private TextView tx_mode;
        private ImageView img_mode;
        private SwitchView sw_mode_en;
        private LinearLayout ll_item_guard_plan;

        private View rootView;

        public ViewHolder(final View itemView) {
            super(itemView);
            this.rootView = itemView;
            tx_time = (TextView) itemView.findViewById(R.id.tx_time);
            sw_mode_en = (SwitchView) itemView.findViewById(R.id.sw_mode_en);
            tx_mode = (TextView) itemView.findViewById(R.id.tx_mode);
            img_mode = (ImageView) itemView.findViewById(R.id.img_mode);
            ll_item_guard_plan = (LinearLayout) itemView.findViewById(R.id.ll_item_guard_plan);
            // Checked once, when the holder is created, so holders that already exist never report
            // long presses to a listener set afterwards.
            if (listener != null) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        listener.onLongClick(itemView, getPosition());
                        // Returning true consumes the long press, so the row's click hook does not
                        // also fire.
                        return true;
                    }
                });
            }
        }

        public TextView getTx_mode() {
            return tx_mode;
        }

        public void setTx_mode(TextView tx_mode) {
            this.tx_mode = tx_mode;
        }

        public TextView getTx_time() {
            return tx_time;
        }

        public void setTx_time(TextView tx_time) {
            this.tx_time = tx_time;
        }

        public ImageView getImg_mode() {
            return img_mode;
        }

        public void setImg_mode(ImageView img_mode) {
            this.img_mode = img_mode;
        }

        public SwitchView getSw_mode_en() {
            return sw_mode_en;
        }

        public void setSw_mode_en(SwitchView sw_mode_en) {
            this.sw_mode_en = sw_mode_en;
        }

        public LinearLayout getLl_item_guard_plan() {
            return ll_item_guard_plan;
        }

        public void setLl_item_guard_plan(LinearLayout ll_item_guard_plan) {
            this.ll_item_guard_plan = ll_item_guard_plan;
        }

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }


    }

    /**
     * Three row events are reported: a long press with the row view, a tap on the row, and a tap
     * on the switch inside it.
     */
    public interface OnItemClickListener {
        void onLongClick(View v, int position);

        void onItemClick(int position);

        // Item内的控件
        void onClick(ViewHolder holder, View v, int position);
    }

    /**
     * Replaces the single listener used by every row created or bound after this call.
     */
    public void setOnItemClickLinstener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
