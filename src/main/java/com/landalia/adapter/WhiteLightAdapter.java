/*
 * Renders each WhiteLightScheduleInfo as a row with a zero-padded HH:MM time, an open or close
 * label, an enable switch, and an icon, background and text colour chosen from the enable and on
 * flags. onBindViewHolder fills the row through showView. If a listener is set by then, it also
 * sends switch clicks to onClick and row clicks to onItemClick. Long-press is wired in the
 * ViewHolder constructor, and only when a listener already exists as the holder is created.
 * Setting the listener before the RecyclerView creates rows gives every row all three callbacks.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalia.entity.WhiteLightScheduleInfo;
import com.landalia.widget.SwitchView;
import com.dranovio.ieye.R;

import java.util.List;

/**
 *         白光灯列表适配器
 */

public class WhiteLightAdapter extends RecyclerView.Adapter<WhiteLightAdapter.ViewHolder> {

    private Context context;
    private List<WhiteLightScheduleInfo> infos;
    /**
     * min, hour, logo, background and textColor are scratch values that each showView call
     * rewrites; they carry nothing from one row to the next.
     */
    private String min;
    private String hour;
    private int logo;
    private int background;
    private int textColor;
    /**
     * This listener belongs to this adapter instance only, and is released with it.
     */
    public OnItemClickListener listener;

    public WhiteLightAdapter(Context context, List<WhiteLightScheduleInfo> infos) {
        super();
        this.context = context;
        this.infos = infos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_white_light, parent, false);
        return new ViewHolder(view);
    }

    //管理好item的逻辑
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        showView(holder, infos.get(position));
        // When no listener is set at bind time, this bind attaches no click handlers.
        if (listener != null) {
            holder.img_receive_alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Passes the holder, the clicked switch and the position captured at bind time.
                   listener.onClick(holder,v,position);
                }
            });
            //单机item
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    //设置item的样式
    public void showView(ViewHolder holder, WhiteLightScheduleInfo info) {
        // Values below 10 get a leading zero, so hour 9 and minute 5 display as "09:05".
        min = String.valueOf(info.getMin());
        hour = String.valueOf(info.getHour());
        if (info.getHour() < 10) {
            hour = "0" + (int) info.getHour();
        }
        if (info.getMin() < 10) {
            min = "0" + (int) info.getMin();
        }
        holder.tx_time.setText(hour + ":" + min);
        // ScheduleON 0 shows the close string; any other value shows the open string.
        holder.tx_light_state.setText(info.getScheduleON()==0?context.getString(R.string.white_light_close):context.getString(R.string.white_light_open));
        // A disabled schedule (ScheduleON_EN 0) sets switch mode 2, and any other value sets mode
        // 1.
        holder.img_receive_alarm.setModeStatde(info.getScheduleON_EN()==0?2:1);

        //根据配置结果，设置item显示样式
        if (info.getScheduleON_EN() == 0) {
            logo = R.drawable.white_light_close;
            background = R.drawable.bg_white_light_close;
            textColor = R.color.gray_text2;
        } else if (info.getScheduleON() == 0) {
            logo = R.drawable.white_light_off;
            background = R.drawable.bg_white_light_off;
            textColor = R.color.title_black;
        } else {
            logo = R.drawable.white_light_on;
            background = R.drawable.bg_white_light_on;
            textColor = R.color.title_black;
        }
        holder.img_whitelight_logo.setImageResource(logo);
        holder.ll_item_whitelight.setBackgroundResource(background);
        // Resolves the chosen colour resource ID to a colour before applying it to both text
        // views.
        holder.tx_time.setTextColor(context.getResources().getColor(textColor));
        holder.tx_light_state.setTextColor(context.getResources().getColor(textColor));
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //根部局
        private View rootView;
        //时间
        private TextView tx_time;
        //开关
        private SwitchView img_receive_alarm;
        //状态
        private TextView tx_light_state;
        //逻辑图标
        private ImageView img_whitelight_logo;
        //底部背景
        private RelativeLayout ll_item_whitelight;

        public ViewHolder(final View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.tx_time = (TextView)itemView.findViewById(R.id.tx_time);
            this.tx_light_state = (TextView)itemView.findViewById(R.id.tx_light_state);
            this.img_whitelight_logo = (ImageView)itemView.findViewById(R.id.img_whitelight_logo);
            this.img_receive_alarm = (SwitchView)itemView.findViewById(R.id.img_receive_alarm);
            this.ll_item_whitelight = (RelativeLayout)itemView.findViewById(R.id.ll_item_whitelight);

            // The listener is read once, when the holder is built; holders created before a
            // listener is set never get a long-press handler.
            if (listener != null) {
                //长按item
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // getPosition is read when the press happens, unlike the click handlers,
                        // which use the bind-time position; returning true consumes the long
                        // press.
                        listener.onLongClick(itemView, getPosition());
                        return true;
                    }
                });
            }
        }

        /**
         * These getters expose the row views to listener code, which receives the holder in
         * onClick.
         */
        public TextView getTx_light_state() {
            return tx_light_state;
        }

        public TextView getTx_time() {
            return tx_time;
        }

        public ImageView getImg_whitelight_logo() {
            return img_whitelight_logo;
        }

        public SwitchView getImg_receive_alarm() {
            return img_receive_alarm;
        }

        public RelativeLayout getLl_item_whitelight() {
            return ll_item_whitelight;
        }
    }

    //定义接口
    public interface OnItemClickListener {

        void onItemClick(int position);

        void onLongClick(View view, int position);

        void onClick(ViewHolder holder, View v, int position);
    }

    /**
     * Writes the instance field, so it affects only this adapter.
     */
    public void setOnItemClickLinstener(OnItemClickListener listener) {
        // Click handlers are attached only in binds after this call, and long-press only on
        // holders created after it.
        this.listener = listener;
    }
}
