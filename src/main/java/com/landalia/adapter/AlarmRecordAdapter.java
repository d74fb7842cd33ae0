/*
 * Feeds a ListView with alarm records plus one trailing footer row, binding each record's device
 * name, time, thumbnail, type label and icon into a recycled row layout. The adapter keeps three
 * pieces of state that the host sets between refreshes: the record currently marked as playing or
 * previewing (updateHeader), whether multi-select mode is on (showChooseView), and the records
 * picked in that mode (selectList). A row tap either forwards the record to the registered
 * OnImageItemClickListener or, in select mode, toggles the record in selectList and reports the
 * change. setList and updateHeader only store values, so the host must call updateData or another
 * notify path afterwards for rows to redraw.
 */
package com.landalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.data.AlarmRecord;
import com.landalia.global.FList;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.DensityUtil;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecordAdapter extends BaseAdapter {

    Context mContext;

    private static final String TAG = "AlarmRecordAdapter";
    /**
     * View type ids; getItemViewType returns TYPE_FOOTER only for the extra position equal to the
     * list size, and everything else is a record row.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;


    /**
     * Callbacks the host implements; notifySelectItemSize fires after every toggle in select mode
     * so the host can re-read getSelectList and update its own counters.
     */
    public interface OnImageItemClickListener {
        void onImageClick(AlarmRecord alarmRecord);

        void onImageLongClick(AlarmRecord alarmRecord);

        void notifySelectItemSize();
    }

    /**
     * Assigned through SetOnImageItemClickListener; the short-click handler checks it for null
     * before each call.
     */
    public OnImageItemClickListener listener;

    /**
     * Held by reference as passed in, not copied, so changes the host makes to this list show up
     * at the next refresh; setList swaps in a different list.
     */
    List<AlarmRecord> list;
    /**
     * Select mode flag: when true, img_choose shows checked or unchecked state, long-click is
     * ignored, and a tap toggles the record in selectList instead of opening it.
     */
    private boolean chooseVisible;

    /**
     * Records picked in select mode; membership is tested with contains and remove, so it depends
     * on AlarmRecord.equals, and it is not cleared when select mode is switched off.
     */
    private List<AlarmRecord> selectList = new ArrayList<>();

    /**
     * Starts true; while true, long-click is refused for records whose contact has add type 2, and
     * the footer shows the cloud_defencing text; setSelected changes it.
     */
    private boolean selected = true;

    /**
     * Compared with equals against each row's record to mark it as playing or previewing; until
     * updateHeader sets it the value is null, which no record equals under the equals contract.
     */
    private AlarmRecord currentSelectRecord;


    public AlarmRecordAdapter(Context context, List<AlarmRecord> list) {
        this.mContext = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // One extra slot is added for the footer only when there is data, so 5 records give 6 rows
        // with the footer at position 5, and an empty list gives 0 rows and no footer.
        if (list.size() > 0) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Two types make ListView keep separate recycle pools, so a convertView handed to getView
     * always has the same kind of holder in its tag as the position being drawn.
     */
    public int getViewTypeCount() {
        return 2;
    }


    /**
     * Mirrors getCount: position equal to list.size() exists only when the list is non-empty, and
     * that slot is the footer.
     */
    public int getItemViewType(int position) {
        if (list.size() > 0) {
            if (position == list.size()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        } else {
            return TYPE_NORMAL;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int itemViewType = getItemViewType(position);
        ViewHolder holder = null;
        FooterHolder footerHolder = null;
        // A fresh row inflates the layout for its type and caches the child views in a holder
        // stored as the view's tag, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            if (itemViewType == TYPE_FOOTER) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_refresh_footerview, null);
                footerHolder = new FooterHolder();
                footerHolder.bottom_tv = (TextView) view.findViewById(R.id.bottom_tv);
                footerHolder.footer_ll = (LinearLayout) view.findViewById(R.id.footer_ll);
                view.setTag(footerHolder);
                // The footer starts invisible; its real visibility is decided further down from
                // the record count.
                view.setVisibility(View.INVISIBLE);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.list_alarm_record_item3, null);
                holder = new ViewHolder();
                holder.setRobotId(((TextView) view
                        .findViewById(R.id.robot_id)));
                holder.setAllarmType(((TextView) view
                        .findViewById(R.id.allarm_type)));
                holder.setAllarmTime(((TextView) view
                        .findViewById(R.id.allarm_time)));
                holder.setItemLl((LinearLayout) view.findViewById(R.id.item_ll));
                holder.setIv_alarm_pictrue((ImageView) view.findViewById(R.id.iv_alarm_pictrue));
                holder.setTxDate((TextView) view.findViewById(R.id.tx_date));
                holder.setLlDate((LinearLayout) view.findViewById(R.id.ll_date));
                holder.setLlchoose((LinearLayout) view.findViewById(R.id.ll_choose));
                holder.setImg_choose((ImageView) view.findViewById(R.id.img_choose));
                holder.setImgDateChoose((ImageView) view.findViewById(R.id.img_date_choose));
                holder.setLlDateChoose((LinearLayout) view.findViewById(R.id.ll_date_choose));
                holder.setTx_zone_channel((TextView) view.findViewById(R.id.tx_zone_channel));
                holder.setAlarmIv((ImageView) view.findViewById(R.id.alarm_iv));
                holder.setHeader_iv((ImageView) view.findViewById(R.id.header_iv));
                holder.setHeader_tv((TextView) view.findViewById(R.id.header_tv));
                holder.bg_iv = (ImageView) view.findViewById(R.id.bg_iv);
                view.setTag(holder);
            }
        } else {
            // Reused row: because of the two view types, the tag is the holder class matching
            // itemViewType, so the casts below line up.
            view = convertView;
            if (itemViewType == TYPE_FOOTER) {
                footerHolder = (FooterHolder) view.getTag();
            } else {
                holder = (ViewHolder) view.getTag();
            }
        }
        if (itemViewType != TYPE_FOOTER) {
            // Declared final so the click listeners created below can capture the record for this
            // position.
            final AlarmRecord ar = list.get(position);

            holder.getRobotId().setText(
                    Utils.getDeviceName(ar.deviceId));
            // alarmTime is stored as a string holding epoch-style milliseconds; Long.parseLong
            // throws NumberFormatException if it is not numeric.
            holder.getAllarmTime().setText(
                    Utils.ConvertTimeByLong2(Long
                            .parseLong(ar.alarmTime)));
            // Loads the thumbnail into the row image; both callbacks are empty, so nothing further
            // happens on success or failure.
            ImageLoaderUtils.getInstance(mContext).loadAlarmRecoder(ar.alarmPictruePath, holder.getIv_alarm_pictrue(), 10, new ImageLoaderUtils.loadBitmapListner() {
                @Override
                public void onComplete(String imageUri, ImageView img_pic, Bitmap loadedImage) {

                }

                @Override
                public void onError(String imageuri, ImageView img_pic) {

                }
            });


            // Four display states: loaded and current record shows the playing label with
            // background, loaded and not current shows the play icon, not loaded and current shows
            // the previewing label, and otherwise all header views are hidden. Each branch sets
            // every header view and the time colour because rows are recycled and would otherwise
            // keep the previous record's state.
            if (ar.isLoad) {
                //录像文件存在
                if (ar.equals(currentSelectRecord)) {
                    holder.getHeader_iv().setVisibility(View.GONE);
                    holder.getHeader_tv().setVisibility(View.VISIBLE);
                    holder.bg_iv.setVisibility(View.VISIBLE);
                    holder.getHeader_tv().setText(mContext.getResources().getString(R.string.playing));
                    holder.getAllarmTime().setTextColor(mContext.getResources().getColor(R.color.smart_defence_selected));
                } else {
                    holder.getHeader_tv().setVisibility(View.GONE);
                    holder.getHeader_iv().setVisibility(View.VISIBLE);
                    holder.bg_iv.setVisibility(View.GONE);
                    holder.getHeader_iv().setImageResource(R.drawable.smart_defence_play);
                    holder.getAllarmTime().setTextColor(mContext.getResources().getColor(R.color.gray_offline));
                }
            } else {
                if (ar.equals(currentSelectRecord)) {
                    holder.getHeader_iv().setVisibility(View.GONE);
                    holder.getHeader_tv().setVisibility(View.VISIBLE);
                    holder.bg_iv.setVisibility(View.VISIBLE);
                    holder.getHeader_tv().setText(mContext.getResources().getString(R.string.previewing));
                    holder.getAllarmTime().setTextColor(mContext.getResources().getColor(R.color.smart_defence_selected));
                } else {
                    holder.getHeader_iv().setVisibility(View.GONE);
                    holder.getHeader_tv().setVisibility(View.GONE);
                    holder.bg_iv.setVisibility(View.GONE);
                    holder.getAllarmTime().setTextColor(mContext.getResources().getColor(R.color.gray_offline));
                }
            }
            // In select mode the same ImageView shows checked or unchecked from selectList
            // membership; outside it, it shows the selected or read marker depending on whether
            // this is the current record.
            if (chooseVisible) {
                if (selectList.contains(ar)) {
                    holder.getImg_choose().setImageResource(R.drawable.smart_defence_msg_choose);
                } else {
                    holder.getImg_choose().setImageResource(R.drawable.smart_defence_msg_unchoose);
                }
            } else {
                if (ar.equals(currentSelectRecord)) {
                    holder.getImg_choose().setImageResource(R.drawable.shape_defence_message_select);
                } else {
                    holder.getImg_choose().setImageResource(R.drawable.shape_defence_message_read);
                }
            }
            // Zone text and icon are reset before the switch because only some cases set them, and
            // a recycled row would otherwise keep the previous record's values.
            holder.getTx_zone_channel().setText("");
            holder.getAlarmIv().setImageResource(R.drawable.header_icon);
            // Maps the numeric alarmType to a label string and, for some codes, a specific icon;
            // codes with no case fall to default and show the raw number.
            switch (ar.alarmType) {
                case 8:
                    holder.getAllarmType().setText(R.string.defence);
                    break;
                case 9:
                    holder.getAllarmType().setText(R.string.no_defence);
                    break;
                case 1:
                    holder.getAllarmType().setText(
                            R.string.allarm_type1);
                    holder.getAlarmIv().setImageResource(R.drawable.playback_emergency);
                    // 优先显示名称，否则显示防区和通道
                    if (!TextUtils.isEmpty(ar.name)) {
                        holder.getTx_zone_channel().setText(ar.name);
                    } else {
                        // Builds "area:X  channel:N" with the channel shown one-based, so group 2
                        // and item 0 give the area text for group 2 and channel 1; a negative
                        // group or item leaves the text blank.
                        if (ar.group >= 0 && ar.item >= 0) {
                            holder.getTx_zone_channel().setText(mContext.getResources().getString(R.string.area) + ":" + Utils.getDefenceAreaByGroup(mContext, ar.group) + "  " + mContext.getResources().getString(R.string.channel) + ":" + (ar.item + 1));
                        }
                    }
                    break;
                case 2:
                    holder.getAllarmType().setText(
                            R.string.allarm_type2);
                    holder.getAlarmIv().setImageResource(R.drawable.playback_boxdetect);
                    break;
                case 3:
                    holder.getAlarmIv().setImageResource(R.drawable.playback_emergency);
                    holder.getAllarmType().setText(
                            R.string.allarm_type3);
                    break;
                case 5:
                    holder.getAllarmType().setText(
                            R.string.allarm_type5);
                    break;
                case 6:
                    holder.getAllarmType().setText(
                            R.string.low_voltage_alarm);
                    // Same naming rule as the case 1 branch: the record name wins, otherwise area
                    // and channel when both indices are non-negative.
                    if (!TextUtils.isEmpty(ar.name)) {
                        holder.getTx_zone_channel().setText(ar.name);
                    } else {
                        if (ar.group >= 0 && ar.item >= 0) {
                            holder.getTx_zone_channel().setText(mContext.getResources().getString(R.string.area) + ":" + Utils.getDefenceAreaByGroup(mContext, ar.group) + "  " + mContext.getResources().getString(R.string.channel) + ":" + (ar.item + 1));
                        }
                    }
                    break;
                case 10:
                    holder.getAllarmType().setText(
                            R.string.battery_low_alarm);
                    break;
                case 99://口罩识别
                    holder.getAllarmType().setText(
                            R.string.mask_detection_tip);
                    break;
                case 63://人形面孔报警
                    holder.getAlarmIv().setImageResource(R.drawable.playback_bodydetect);
                    holder.getAllarmType().setText(
                            R.string.people_face_monitor);
                    break;
                case 15://录像失败
                    holder.getAllarmType().setText(
                            R.string.record_failed);
                    break;
                case 40://玻璃传感器
                    // The sensor name is shown only when present; otherwise the zone text stays at
                    // the blank set before the switch.
                    if (!TextUtils.isEmpty(ar.sensorName)) {
                        holder.getTx_zone_channel().setText(ar.sensorName);
                    }
                    holder.getAllarmType().setText(
                            R.string.alarm_type40);
                    break;
                case 41://烟感传感器
                    if (!TextUtils.isEmpty(ar.sensorName)) {
                        holder.getTx_zone_channel().setText(ar.sensorName);
                    }
                    holder.getAllarmType().setText(
                            R.string.alarm_type41);
                    break;
                case 42://门磁传感器
                    if (!TextUtils.isEmpty(ar.sensorName)) {
                        holder.getTx_zone_channel().setText(ar.sensorName);
                    }
                    holder.getAllarmType().setText(
                            R.string.door_alarm);
                    break;
                case 43:
                    holder.getAllarmType().setText(
                            R.string.alarm_type43);
                    break;
                case 44:
                    holder.getAllarmType().setText(
                            R.string.alarm_type44);
                    break;
                case 45:
                    holder.getAlarmIv().setImageResource(R.drawable.playback_pir);
                    holder.getAllarmType().setText(
                            R.string.allarm_type4);
                    break;
                case 54:
                    holder.getAlarmIv().setImageResource(R.drawable.playback_doorbell);
                    holder.getAllarmType().setText(
                            R.string.guest_coming);
                    break;
                // Code 13 gets the same icon and label as code 54.
                case 13:
                    holder.getAlarmIv().setImageResource(R.drawable.playback_doorbell);
                    holder.getAllarmType().setText(
                            R.string.guest_coming);
                    break;
                // Code 7 gets the same icon and label as code 45.
                case 7:
                    holder.getAlarmIv().setImageResource(R.drawable.playback_pir);
                    holder.getAllarmType().setText(
                            R.string.allarm_type4);
                    break;

                default:
                    holder.getAllarmType().setText(String.valueOf(ar.alarmType));
                    break;
            }

            // Long-click is acted on only outside select mode; returning false leaves the event
            // unconsumed, and returning true after onImageLongClick marks it handled.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (ar != null && !chooseVisible) {
                        Log.d(TAG, "长点击 ar:" + ar.toString());
                        // Refused while selected is true and the record's device contact has add
                        // type 2, looked up through FList by deviceId.
                        if (FList.getInstance()
                                .isContact(ar.deviceId).getAddType() == 2 && selected) {
                            return false;
                        }
                        listener.onImageLongClick(ar);
                        return true;
                    }
                    return false;
                }
            });

            // holder is assigned in several branches and so is not effectively final; this copy
            // lets the anonymous click listener use it.
            final ViewHolder finalHolder = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside select mode the tap is forwarded as-is; in select mode the icon is
                    // flipped immediately on this row without a full refresh, the record is added
                    // or removed, and the host is told the count changed.
                    if (!chooseVisible) {
                        if (listener != null) {
                            listener.onImageClick(ar);
                        }
                    } else {
                        Log.e(TAG, "当前点击的事件：" + ar.toString());
                        if (selectList.contains(ar)) {
                            finalHolder.getImg_choose().setImageResource(R.drawable.smart_defence_msg_unchoose);
                            selectList.remove(ar);
                            if (listener != null) {
                                listener.notifySelectItemSize();
                            }
                        } else {
                            finalHolder.getImg_choose().setImageResource(R.drawable.smart_defence_msg_choose);
                            selectList.add(ar);
                            if (listener != null) {
                                listener.notifySelectItemSize();
                            }
                        }
                    }
                }
            });

        } else {
            // The footer appears only when there are more than 3 records, so 3 records hide it and
            // 4 show it.
            if (list.size() > 3) {
                view.setVisibility(View.VISIBLE);
                footerHolder.footer_ll.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            // The footer's bottom margin is 90 dp in select mode and 40 dp otherwise, converted to
            // pixels with DensityUtil before being applied.
            if (footerHolder.footer_ll != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerHolder.footer_ll.getLayoutParams();
                if (chooseVisible) {
                    layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 90);
                } else {
                    layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 40);
                }
                footerHolder.footer_ll.setLayoutParams(layoutParams);
                // The footer text depends on the selected flag and is cleared when it is false.
                if (selected) {
                    footerHolder.bottom_tv.setText(mContext.getResources().getString(R.string.cloud_defencing));
                } else {
                    footerHolder.bottom_tv.setText("");
                }
            }

        }
        return view;
    }

    public void SetOnImageItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Triggers a full rebind; needed after setList, updateHeader, setSelected or clearSelectList,
     * which only change fields.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list without notifying; selectList may still hold records from the old
     * list.
     */
    public void setList(List<AlarmRecord> list) {
        this.list = list;
    }

    /**
     * Cached footer views, looked up once when the footer layout is inflated.
     */
    class FooterHolder {
        private TextView bottom_tv;
        private LinearLayout footer_ll;
    }

    /**
     * Cached child views of a record row, filled once per inflated row through the setters; bg_iv
     * is read and written directly instead of through an accessor.
     */
    class ViewHolder {
        private TextView robotId;
        private TextView allarmType;
        private TextView allarmTime;
        private ImageView iv_alarm_pictrue;
        private ImageView alarmIv;
        private LinearLayout item_ll;
        private LinearLayout ll_choose;
        private ImageView img_choose;
        private ImageView img_date_choose;
        private LinearLayout ll_date_choose;
        private TextView tx_date;
        private TextView tx_zone_channel;
        private LinearLayout ll_date;
        private ImageView header_iv;
        private TextView header_tv;
        private ImageView bg_iv;

        public ImageView getAlarmIv() {
            return alarmIv;
        }

        public void setAlarmIv(ImageView alarmIv) {
            this.alarmIv = alarmIv;
        }

        public TextView getTxDate() {
            return tx_date;
        }

        public void setTxDate(TextView txDate) {
            this.tx_date = txDate;
        }

        public LinearLayout getLlDate() {
            return ll_date;
        }

        public void setLlDate(LinearLayout llDate) {
            this.ll_date = llDate;
        }

        public LinearLayout getLlchoose() {
            return ll_choose;
        }

        public void setLlchoose(LinearLayout ll_choose) {
            this.ll_choose = ll_choose;
        }

        public LinearLayout getLlDateChoose() {
            return ll_date_choose;
        }

        public void setLlDateChoose(LinearLayout ll_date_choose) {
            this.ll_date_choose = ll_date_choose;
        }

        public TextView getRobotId() {
            return robotId;
        }

        public void setRobotId(TextView robotId) {
            this.robotId = robotId;
        }

        public TextView getAllarmType() {
            return allarmType;
        }

        public void setAllarmType(TextView allarmType) {
            this.allarmType = allarmType;
        }

        public TextView getAllarmTime() {
            return allarmTime;
        }

        public void setAllarmTime(TextView allarmTime) {
            this.allarmTime = allarmTime;
        }

        public ImageView getIv_alarm_pictrue() {
            return iv_alarm_pictrue;
        }

        public void setIv_alarm_pictrue(ImageView iv_alarm_pictrue) {
            this.iv_alarm_pictrue = iv_alarm_pictrue;
        }

        public LinearLayout getItemLl() {
            return item_ll;
        }

        public void setItemLl(LinearLayout item_ll) {
            this.item_ll = item_ll;
        }

        public ImageView getImg_choose() {
            return img_choose;
        }

        public void setImg_choose(ImageView img_choose) {
            this.img_choose = img_choose;
        }

        public ImageView getImgDateChoose() {
            return img_date_choose;
        }

        public void setImgDateChoose(ImageView img_date_choose) {
            this.img_date_choose = img_date_choose;
        }

        public TextView getTx_zone_channel() {
            return tx_zone_channel;
        }

        public void setTx_zone_channel(TextView tx_zone_channel) {
            this.tx_zone_channel = tx_zone_channel;
        }

        public ImageView getHeader_iv() {
            return header_iv;
        }

        public void setHeader_iv(ImageView header_iv) {
            this.header_iv = header_iv;
        }

        public TextView getHeader_tv() {
            return header_tv;
        }

        public void setHeader_tv(TextView header_tv) {
            this.header_tv = header_tv;
        }
    }

    /**
     * Only stores the record to highlight; rows change after the next notifyDataSetChanged.
     */
    public void updateHeader(AlarmRecord alarmRecord) {
        this.currentSelectRecord = alarmRecord;

    }

    /**
     * Switching modes refreshes every row so the choose icons and footer margin change together;
     * selectList is kept as it was.
     */
    public void showChooseView(boolean showChoose) {
        this.chooseVisible = showChoose;
        notifyDataSetChanged();
    }

    /**
     * Select-all copies every record of the current list into selectList in order, and
     * deselect-all empties it; both end with a refresh so all check icons redraw.
     */
    public synchronized void showSelectAll(boolean showSelectAll) {
        if (showSelectAll) {
            selectList.clear();
            for (AlarmRecord ar : list) {
                selectList.add(ar);
            }
        } else {
            selectList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter what the adapter
     * treats as selected.
     */
    public List<AlarmRecord> getSelectList() {
        return selectList;
    }

    /**
     * Empties the selection without refreshing; call updateData to redraw the check icons.
     */
    public void clearSelectList() {
        selectList.clear();
    }


    /**
     * 是否可以选择
     */
    public void setSelected(boolean selected) {
        // Only stored; it affects the next long-click and the next footer bind.
        this.selected = selected;
    }

}
