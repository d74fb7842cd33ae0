/*
 * Shows a full-width popup below an anchor view that holds either a month calendar (type 0) or a
 * list of drop-down items (type 1), picked once in the constructor and built by
 * initBasePopupWindow. Dates cross the API as "yyyy-MM-dd" strings, with "-1" meaning no date;
 * getDateValue turns them into calendar days or null. While shown through showAtLocation, the host
 * Activity window is dimmed to 0.88 alpha, and dismiss puts it back to 1. Picks come back through
 * the item, date-change and cancel-date listeners, and list data should be pushed through
 * setDropDownData after construction so the list height is recomputed.
 */
package com.landalia.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landalia.adapter.DropDownListAdapter;
import com.landalia.entity.DropDownItemBean;
import com.landalia.global.MyApp;
import com.landalia.utils.EventDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.dranovio.ieye.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.threeten.bp.LocalDate;

public class DropDownPopupWindow extends PopupWindow implements View.OnClickListener ,AdapterView.OnItemClickListener{
    private Context mContext;
    /**
     * When set, this view replaces any anchor passed to the one-argument showAsDropDown, and the
     * popup height is fitted to the screen space below it.
     */
    private View parentView;
    /**
     * Full-area view whose tap closes the popup; its colour is cleared while closing and restored
     * afterwards.
     */
    private View backGroundView;

    public interface OnItemClickListener {
        void click(View v,int position, int milliseconds, int arouseId);
    }
    public static final int MAX_DISPLAY_ITEM_COUNTS = 6;
    public static final int FILTER_TIME_NO_LIMIT = -1;
    /**
     * Sentinel date string meaning no date; getDateValue maps it to null and the calendar falls
     * back to today.
     */
    public static final String KEY_ISNULL = "-1";
    private  Drawable mBackgroundDrawable;
    private TextView cancelDateFilter;
    private ListView dropDownList;
    private MaterialCalendarView calendarView;
    private OnItemClickListener onItemClickListener;
    /**
     * Window alpha reached when dimming; 1 is fully opaque.
     */
    private float mShowAlpha = 0.88f;
    private DropDownListAdapter downListAdapter;
    private  OnDropDwonItemClickListener dropDwonItemClickListener;
    /**
     * Stays "-1" unless the selected-date constructor or setSelectedDate sets it, so the calendar
     * opens on today by default.
     */
    private String selectedDate = KEY_ISNULL;
    private OnDateSelectedListener onDateChangeListener;

    public DropDownPopupWindow(Context context ,View parentView, String minDate, String maxDate) {
        this.mContext = context;
        this.parentView=parentView;
        int type = 0;
        initBasePopupWindow(type, getDateValue(minDate), getDateValue(maxDate));
    }

    public DropDownPopupWindow(Context context , String minDate, String maxDate) {
        this.mContext = context;

        int type = 0;
        initBasePopupWindow(type, getDateValue(minDate), getDateValue(maxDate));
    }

    public DropDownPopupWindow(Context context, int type) {
        this.mContext = context;

        if (0 == type) {
            Calendar calendar = Calendar.getInstance();
            initBasePopupWindow(type,null, null);
        } else {
            initBasePopupWindow(type, null, null);
        }
    }

    /**
     * selectedDate is assigned before initBasePopupWindow because that method reads the field to
     * choose the calendar's first selection.
     */
    public DropDownPopupWindow(Context context, int type, String selectedDate) {
        this.mContext = context;
        this.selectedDate = selectedDate;
        if (0 == type) {
            Calendar calendar = Calendar.getInstance();
            initBasePopupWindow(type, null, null);
        } else {
            initBasePopupWindow(type, null, null);
        }
    }

    /**
     * Returns null for "-1" or a string that does not parse. Calendar.MONTH counts from 0 while
     * CalendarDay.from takes months from 1, hence the +1: a March date reads as MONTH 2 and is
     * passed as 3.
     */
    private CalendarDay getDateValue(String date) {

        if (KEY_ISNULL.equals(date)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dateValue = null;
        try {
            dateValue = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateValue);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfYear = calendar.get(Calendar.DAY_OF_MONTH);
        return CalendarDay.from(year, monthOfYear+1, dayOfYear);
    }

    /**
     * initBasePopupWindow always creates the adapter, so after construction this takes the
     * freshData branch; the list height is recalculated after every refresh.
     */
    public void setDropDownData(List<DropDownItemBean> data) {
        if (null != dropDownList) {
            if (downListAdapter == null) {
                downListAdapter = new DropDownListAdapter(mContext, data);
                dropDownList.setAdapter(downListAdapter);
            } else {
                downListAdapter.freshData(data);
            }
            setDropDownHeight();
        }
    }

    /**
     * 设置是否可以点击外部消失
     * @param touchable
     */
    @Override
    public void setOutsideTouchable(boolean touchable) {
        // The ColorDrawable 0x000000 has zero alpha, so the window gets a fully transparent
        // background; a non-null background is what lets the popup respond to outside touches, and
        // turning touchability off removes it.
        super.setOutsideTouchable(touchable);
        if (touchable) {
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(0x000000);
            }
            super.setBackgroundDrawable(mBackgroundDrawable);
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    @Override
    public void setBackgroundDrawable(final Drawable background) {
        // The drawable is only remembered here; setOutsideTouchable decides whether it is really
        // installed, so one set while outside touches are off is held until they are turned on.
        this.mBackgroundDrawable = background;
        //此处若不重新刷新一次属性，点击外部会无效
        setOutsideTouchable(isOutsideTouchable());
    }


    /**
     * type: 0 日历, 1 下拉列表
     */
    private void initBasePopupWindow(int type, CalendarDay minDate, CalendarDay maxDate) {

        // With a parent view, the height is the screen height minus the parent's bottom edge at
        // construction time: a 1920-pixel screen and a 100-pixel parent whose top is at 200 give
        // 1620.
        int[] location = new int[2];
        if(parentView!=null){
            parentView.getLocationOnScreen(location);

            this.setHeight(MyApp.SCREENHIGHT-(location[1]+parentView.getHeight()));
        }else{
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        this.setWidth(MyApp.SCREENWIGHT);
        this.setOutsideTouchable(true);
        // Focus is needed for the content view to receive the back key handled in addKeyListener.
        this.setFocusable(true);
        // An empty adapter is created for both types so setDropDownData can always refresh instead
        // of replacing it.
        downListAdapter = new DropDownListAdapter(mContext, new ArrayList<>());
        View inflate = View.inflate(mContext, R.layout.pop_drop_down_layout, null);
        backGroundView = inflate.findViewById(R.id.background_view);
        backGroundView.setOnClickListener(this);
        dropDownList = (ListView) inflate.findViewById(R.id.list_drop_down);
        calendarView = (MaterialCalendarView) inflate.findViewById(R.id.calendar_view);
        cancelDateFilter = (TextView) inflate.findViewById(R.id.cancel_date_filter);
        if (type == 0) {
            dropDownList.setVisibility(View.GONE);
            calendarView.setVisibility(View.VISIBLE);
            cancelDateFilter.setVisibility(View.VISIBLE);
            cancelDateFilter.setOnClickListener(this);
            // The same "-1" sentinel check as getDateValue: no stored date selects today.
            if (KEY_ISNULL.equals(selectedDate)) {
                calendarView.setSelectedDate(LocalDate.now());
            } else {
                calendarView.setSelectedDate(getDateValue(selectedDate));
            }
            // Each bound is applied only when given, so either end of the calendar range can stay
            // open.
            if (minDate != null) {
                calendarView.state().edit().setMinimumDate(minDate).commit();
            }
            if (maxDate != null) {
                calendarView.state().edit().setMaximumDate(maxDate).commit();
            }

            calendarView.setTileHeightDp(40);
        } else if (1 == type) {
            dropDownList.setVisibility(View.VISIBLE);
            calendarView.setVisibility(View.GONE);
            dropDownList.setAdapter(downListAdapter);
            dropDownList.setOnItemClickListener(this);
            cancelDateFilter.setVisibility(View.GONE);

        }
        this.setContentView(inflate);

    }

    @Override
    public void setContentView(View contentView) {
        if (null != contentView) {
            // Measuring up front with unbounded specs gives the content a measured size before the
            // window is shown.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            super.setContentView(contentView);
            addKeyListener(contentView);
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only this show path starts the dimming animation; the showAsDropDown variants show
        // without dimming.
        super.showAtLocation(parent, gravity, x, y);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor) {
        if(parentView!=null){
            anchor=parentView;
        }
        // On API level 24 only, the height is reset to the space between the anchor's visible
        // bottom and the bottom of the display.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full window alpha after any dismissal, undoing the dimming from showAtLocation;
        // the cast in setWindowBackgroundAlpha requires an Activity, hence the check.
        if (mContext instanceof Activity) {
            setWindowBackgroundAlpha(1f);
        }
    }

    private ValueAnimator showAnimator() {
        // Fades the host window from opaque to mShowAlpha over 360 ms, setting the window alpha on
        // each frame.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, mShowAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        animator.setDuration(360);
        return animator;

    }

    /**
     * Does not change the window alpha itself: over 10 ms it waits for the animated value to reach
     * exactly 1.0, then dismisses and restores the background view's colour so the next showing
     * has it.
     */
    private ValueAnimator dismissAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(mShowAlpha, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                if (1.0f == alpha) {
                    dismiss();
                    backGroundView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_infrared));
                }
            }
        });
        animator.setDuration(10);
        return animator;

    }

    private void addKeyListener(View contentView) {
        if (contentView != null) {
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            // The back key is consumed and closes the popup; every other key returns false so
            // normal handling continues.
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Changes the alpha of the whole Activity window behind the popup, not of the popup's own
     * content.
     */
    private void setWindowBackgroundAlpha(float alpha) {
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }




    public void setDropDwonItemClickListener(OnDropDwonItemClickListener dropDwonItemClickListener) {
        this.dropDwonItemClickListener = dropDwonItemClickListener;
    }



    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (R.id.cancel_date_filter == i) {
            dismiss();
            if(cancelDateListener!=null){
                cancelDateListener.onClick(view);
            }
        } else if (R.id.background_view == i) {
            // The background is made transparent first so the brief closing animation runs without
            // it.
            backGroundView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            dismissAnimator().start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // An out-of-range position skips the callback but still dismisses, while a null item
        // returns early and leaves the popup open.
        if (downListAdapter != null) {
            List<DropDownItemBean> datas = downListAdapter.getContentData();
            if(datas.size()>position){
                DropDownItemBean itemBean = datas.get(position);
                if(itemBean==null){
                    return;
                }
                if (dropDwonItemClickListener != null) {
                    dropDwonItemClickListener.onItemClick(itemBean,position);
                }
            }

        }
        dismiss();
    }

    /**
     * 根据条目数设置下拉列表高度，最多显示6条
     */
    private void setDropDownHeight() {
        // Height is the first row's measured height times the item count capped at 6, plus 10
        // pixels, assuming every row is as tall as the first: 48-pixel rows give 154 for 3 items
        // and 298 for 9. With no items the height is left as it is, and any exception is printed
        // and leaves the previous layout.
        try {
            ListView listView = dropDownList;
            if (listView != null) {
                if (listView.getAdapter().getCount() > 6) {
                    View listItem = listView.getAdapter().getView(0, null, listView);
                    listItem.measure(0, 0);
                    int totalHeight =listItem.getMeasuredHeight()  * 6+10;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
                    listView.setLayoutParams(params);
                } else {
                    int size = listView.getAdapter().getCount();
                    if(size<=0){
                        return;
                    }
                    View listItem = listView.getAdapter().getView(0, null, listView);
                    listItem.measure(0, 0);
                    int totalHeight = listItem.getMeasuredHeight()*size+10;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
                    listView.setLayoutParams(params);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置时间选择改变事件实现
     * @param listener
     */
    public void setOnDateChangeListener(OnDateSelectedListener listener) {
        // The listener is also kept in a field; calendarView is created by every constructor, so
        // it is forwarded straight away.
        onDateChangeListener = listener;
        if (calendarView != null) {
            calendarView.setOnDateChangedListener(onDateChangeListener);
        }
    }

    public interface OnDropDwonItemClickListener {
        /**
         * 下列item点击事件
         * @param itemBean 绑定的数据
         * @param position 索引
         */
        void onItemClick(DropDownItemBean itemBean,int position);
    }

    private View.OnClickListener cancelDateListener;

    /**
     * 取消时间选择的回调事件
     * @param cancelDateListener
     */
    public void setCancelDateListener(View.OnClickListener cancelDateListener) {
        this.cancelDateListener = cancelDateListener;
    }

    /**
     * 设置选中时间
     * @param selectedDate
     */
    public void setSelectedDate(String selectedDate) {
        // An unparseable string is still stored in the field, but the calendar falls back to today
        // just as it does for "-1".
        CalendarDay dateValue = getDateValue(selectedDate);
        this.selectedDate = selectedDate;
        if (calendarView != null) {
            if (KEY_ISNULL.equals(selectedDate) || dateValue == null) {
                calendarView.setSelectedDate(LocalDate.now());
            }else{
                calendarView.setSelectedDate(dateValue);
            }
        }
    }


    /**
     * 标记特殊日期
     * @param dates
     */
    public void markSpecialDate(List<String> dates){
        // Strings that are "-1" or do not parse are skipped, so the decorator only receives valid
        // days.
        List<CalendarDay> list=new ArrayList<>();
         if (calendarView != null) {
             for (String date : dates) {
                 CalendarDay dateValue = getDateValue(date);
                 if (dateValue != null) {
                     list.add(dateValue);

                 }
             }
         }
        //清除calendar之前设置的装饰器
        calendarView.removeDecorators();
        //为指定日期添加装饰器
        calendarView.addDecorator(new EventDecorator(Color.BLUE,list));
    }
}
