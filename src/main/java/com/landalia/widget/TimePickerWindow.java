/*
 * Shows a popup listing the 24 one-hour slots of a day in a RecyclerView, and passes the tapped
 * slot to the registered listener after closing the popup. While the popup is shown, the host
 * activity's window alpha is animated from 1.0 down to mShowAlpha, and it is animated back up on
 * dismiss. The constructor fills the slot list and sets mContext before building the view, and the
 * adapter keeps a reference to that same list. The Context must be an Activity, because the
 * dimming code casts it to one. The background drawable and the outside-touch flag are kept in
 * step by two overrides that call each other.
 */
package com.landalia.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.entity.TimeSoltBean;
import com.landalia.global.MyApp;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按小时划分的时间段选择弹窗，一天共24个时间段
 */
public class TimePickerWindow extends PopupWindow {

    /**
     * Kept so setOutsideTouchable can reapply it; turning outside touch off clears only the super
     * background, not this field, so turning it back on restores the same drawable.
     */
    private Drawable mBackgroundDrawable;
    /**
     * 弹窗显示时窗口背景的透明度
     */
    private float mShowAlpha = 0.88f;

    /**
     * May stay null; the item click handler checks it before calling.
     */
    private OnItemClickListener onItemClickListener;
    private DeviceInfoAdapter adapter;
    private Context mContext;

    /**
     * Holds 24 slots in hour order; the adapter holds this same list object, so its row count is
     * read from here.
     */
    private List<TimeSoltBean> data = new ArrayList<>();

    /**
     * Each slot starts at hour × 3600000 ms and ends one hour later: slot 13 spans 46800000 to
     * 50400000, and the last slot ends at 86400000, one full day.
     */
    public TimePickerWindow(Context context) {
        // 起止时间单位为毫秒
        data.add(new TimeSoltBean(" 00:00-01:00 ", 0, 3600000));
        data.add(new TimeSoltBean(" 01:00-02:00 ", 3600000, 7200000));
        data.add(new TimeSoltBean(" 02:00-03:00 ", 7200000, 10800000));
        data.add(new TimeSoltBean(" 03:00-04:00 ", 10800000, 14400000));
        data.add(new TimeSoltBean(" 04:00-05:00 ", 14400000, 18000000));
        data.add(new TimeSoltBean(" 05:00-06:00 ", 18000000, 21600000));
        data.add(new TimeSoltBean(" 06:00-07:00 ", 21600000, 25200000));
        data.add(new TimeSoltBean(" 07:00-08:00 ", 25200000, 28800000));
        data.add(new TimeSoltBean(" 08:00-09:00 ", 28800000, 32400000));
        data.add(new TimeSoltBean(" 09:00-10:00 ", 32400000, 36000000));
        data.add(new TimeSoltBean(" 10:00-11:00 ", 36000000, 39600000));
        data.add(new TimeSoltBean(" 11:00-12:00 ", 39600000, 43200000));
        data.add(new TimeSoltBean(" 12:00-13:00 ", 43200000, 46800000));
        data.add(new TimeSoltBean(" 13:00-14:00 ", 46800000, 50400000));
        data.add(new TimeSoltBean(" 14:00-15:00 ", 50400000, 54000000));
        data.add(new TimeSoltBean(" 15:00-16:00 ", 54000000, 57600000));
        data.add(new TimeSoltBean(" 16:00-17:00 ", 57600000, 61200000));
        data.add(new TimeSoltBean(" 17:00-18:00 ", 61200000, 64800000));
        data.add(new TimeSoltBean(" 18:00-19:00 ", 64800000, 68400000));
        data.add(new TimeSoltBean(" 19:00-20:00 ", 68400000, 72000000));
        data.add(new TimeSoltBean(" 20:00-21:00 ", 72000000, 75600000));
        data.add(new TimeSoltBean(" 21:00-22:00 ", 75600000, 79200000));
        data.add(new TimeSoltBean(" 22:00-23:00 ", 79200000, 82800000));
        data.add(new TimeSoltBean(" 23:00-24:00 ", 82800000, 86400000));

        // Must be set before initBasePopupWindow, which inflates the layout and builds the layout
        // manager with mContext.
        mContext = context;
        initBasePopupWindow();

    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);

        if(touchable) {//设置可触摸外部的情况下，必须要给setBackgroundDrawable赋值才有点击外部收起的功能
            // Created only when no drawable was supplied; 0x00000000 is a fully transparent color.
            if(mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(0x00000000);
            }

            super.setBackgroundDrawable(mBackgroundDrawable);
        }else {
            // With outside touch off, the popup gets no background, but mBackgroundDrawable is
            // kept for later.
            super.setBackgroundDrawable(null);
        }
    }

    /**
     * Returns the live list, so callers share the adapter's data rather than a copy.
     */
    public List<TimeSoltBean> getData(){
        return  data;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Stored first so that the setOutsideTouchable call below applies this drawable; a null
        // drawable with outside touch on is replaced there by a transparent one.
        mBackgroundDrawable = background;
        //设置背景时要根据当前是否可触摸外部调用对应的方法
        setOutsideTouchable(isOutsideTouchable());
    }


    /**
     * 初始化基础弹窗配置与数据信息
     */
    private void initBasePopupWindow(){
        // Uses the platform dialog animation for the popup's own enter and exit.
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        //这里默认打开为 点击外部可消失
        setOutsideTouchable(true);
        //默认获取焦点
        setFocusable(true);

        // Inflated with a null parent, so the popup's width and height settings govern its size.
        View view = View.inflate(mContext,R.layout.pop_deviceinfo_for_playback,null);
        setContentView(view);

        // The list height is fixed at a third of MyApp.SCREENHIGHT, using integer division, so the
        // 24 rows scroll instead of growing the popup; the width wraps its content.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_deviceinfo);
        //设置控件的尺寸
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,MyApp.SCREENHIGHT/3));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //给RecyclerView添加adapter
        adapter = new DeviceInfoAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setContentView(View contentView) {
        // A null view is ignored, so the existing content and key listener remain in place.
        if(contentView != null) {
            //先测量contentView，之后才能获取width和height
            contentView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
            super.setContentView(contentView);
            // Attaches the back-key handler to each content view that is set.
            addKeyListener(contentView);
        }
    }

    /**
     * 获取上下文
     */
    public Context getContext(){
        return mContext;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Every show overload starts the dimming animation after the super call, so the activity
        // dims however the popup is shown.
        super.showAtLocation(parent, gravity, x, y);
        //执行弹窗出现动画
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        //执行弹窗出现动画
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        //执行弹窗出现动画
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        //执行弹窗出现动画
        showAnimator().start();
    }

    @Override
    public void dismiss() {
        // Back-key presses and item taps both call this method, so the restore animation runs on
        // each of these paths.
        super.dismiss();
        //执行弹窗消失动画
        dismissAnimator().start();
    }

    /**
     * 弹窗出现动画
     */
    private ValueAnimator showAnimator() {
        // Animates from 1.0 to 0.88 over 360 ms, and writes each frame's value to the activity
        // window.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, mShowAlpha);

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float)animation.getAnimatedValue();

                setWindowBackgroundAlpha(value);
            }
        });
        alphaAnimator.setDuration(360);
        return alphaAnimator;
    }

    /**
     * 弹窗收回动画
     */
    private ValueAnimator dismissAnimator() {

        // The reverse of showAnimator, from mShowAlpha back to 1.0 over 320 ms, so the activity
        // ends fully opaque.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(mShowAlpha, 1.0f);

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float)animation.getAnimatedValue();

                setWindowBackgroundAlpha(value);
            }
        });

        alphaAnimator.setDuration(320);
        return alphaAnimator;
    }

    /**
     * 给contentView添加key监听
     */
    private void addKeyListener(View contentView) {

        if(contentView != null) {

            // The view must be focusable, also in touch mode, to receive key events while the
            // popup holds focus.
            contentView.setFocusable(true);

            contentView.setFocusableInTouchMode(true);

            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    switch(keyCode) {
                        // Back is consumed by returning true after dismissing, so it does not also
                        // reach the activity; all other keys return false and pass on.
                        case KeyEvent.KEYCODE_BACK:

                            dismiss();

                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * 设置window的背景透明度
     */
    private void setWindowBackgroundAlpha(float alpha) {

        // Throws ClassCastException if the constructor's Context is not an Activity; the alpha
        // applies to the whole activity window, not to the popup.
        Activity activity = (Activity)getContext();

        Window window = activity.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.alpha = alpha;

        // The changed attributes take effect only once they are written back to the window.
        window.setAttributes(layoutParams);

    }

    /**
     * 设置弹窗点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * An inner class, so it uses the outer mContext for inflation and calls the outer dismiss and
     * onItemClickListener.
     */
    class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.DViewHolder> {

        /**
         * The initializer's empty list is replaced by the constructor argument, the popup's own
         * slot list.
         */
        private List<TimeSoltBean> data = new ArrayList<>();

        public DeviceInfoAdapter(List<TimeSoltBean> data) {
            this.data = data;
        }

        @Override
        public DViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_deviceinfo_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DViewHolder holder, int position) {

            TimeSoltBean time = data.get(position);
            holder.tv_device_name.setText(time.getTimeSolt());

            holder.ll_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the callback, which receives the tapped row view and
                    // its slot.
                    dismiss();
                    if(onItemClickListener != null) {
                        onItemClickListener.click(v, time);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * ll_device is the clickable row container, and tv_device_name shows the slot label.
         */
        class DViewHolder extends RecyclerView.ViewHolder{

            LinearLayout ll_device;
            TextView tv_device_name;

            public DViewHolder(View itemView) {
                super(itemView);
                ll_device = itemView.findViewById(R.id.ll_device_item);
                tv_device_name = itemView.findViewById(R.id.tv_device_name);
            }
        }


    }

    /**
     * Called once per tapped row, after the popup has been dismissed.
     */
    public interface OnItemClickListener{
        void click(View v ,TimeSoltBean timeSoltBean);
    }
}
