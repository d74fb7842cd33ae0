/*
 * Shows locally stored pictures in a list through GalleryAdapter and lets the user filter them by
 * device and by date, or enter a selection mode to select all and delete. The adapter calls back
 * into this activity through OnViewChangedListener to switch the empty-state view, the select
 * button and the selection-mode buttons. The two header filter labels open DropDownPopupWindow
 * instances, and both popups write into one shared FilterOption: the device list sets its device
 * id, the calendar sets its date, and each change is passed to adapter.filteNotifyChange. A
 * broadcast receiver registered in initData and unregistered in onDestroy drops a removed record
 * from the adapter and refreshes the empty state.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.GalleryAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.DropDownItemBean;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.entity.PictureDevice;
import com.landalia.entity.ScreenShotImage;
import com.landalia.global.FList;
import com.landalia.listener.OnViewChangedListener;
import com.landalia.utils.T;
import com.landalia.widget.DropDownPopupWindow;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑activity
 */

public class AlbumActivity extends BaseActivity implements View.OnClickListener, OnViewChangedListener {
    private ImageView back_btn;
    private ImageView iv_exitselmode;  //退出选择模式的按钮
    private TextView tv_selall;//全选／取消全选按钮
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;//数据
    private RelativeLayout rl_screenshot_alldelete;//全选模式下底部的删除布局
    private ImageView btn_del;
    private boolean isSelectMode;//是否是选择模式
    private RelativeLayout rl_content;
    private LinearLayout l_no_pictrue;//无图片提醒
    private TextView tvFilteDevice;
    private TextView tvFilteTime;
    private FilterOption filterOption;//筛选的选项
    /**
     * Built with argument 1 and used as the device list, fed by getAllImageDevice each time it
     * opens.
     */
    DropDownPopupWindow dropDownPopupWindow;//左边
    /**
     * Built with argument 0 and the current date string, and used as the calendar whose marked
     * dates come from the adapter's record dates.
     */
    DropDownPopupWindow dateWindow;//右边
    /**
     * Starts null and gets the "all devices" item with id "-1" in initData; "-1" means no device
     * filter, and getAllImageDevice calls getDeviceId() on this field, so it must be set before
     * any popup opens.
     */
    private DropDownItemBean selectedDeviceBean = null;//上一次选择的设备信息
    /**
     * "-1" means no date chosen; otherwise it holds a padded year-month-day string, and it is
     * stored only when the picked day matches a record.
     */
    private String currentSelectedDate = "-1";//上一次选择的日期信息
    /**
     * While false, getAllImageDevice preselects the only device when there is exactly one;
     * initDefaultSelectDevice resets it to false.
     */
    private boolean haveSelectedDevices = false;//true:用户已手动选择过设备
    /**
     * Guards onDestroy so unregisterReceiver runs only after registerReceiver has run.
     */
    private boolean isRegister = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // initView must run first, because initData reads the adapter and the views that initView
        // creates.
        initView();
        initData();
    }

    //初始化控件
    private void initView() {
        filterOption = new FilterOption();
        tvFilteDevice = (TextView) findViewById(R.id.tv_filte_device);
        tvFilteDevice.setOnClickListener(this);
        tvFilteTime = (TextView) findViewById(R.id.tv_filte_time);
        tvFilteTime.setOnClickListener(this);
        rl_content=(RelativeLayout) findViewById(R.id.rl_content);
        rl_screenshot_alldelete = (RelativeLayout) findViewById(R.id.rl_screenshot_alldelete);
        rl_screenshot_alldelete.setOnTouchListener(onTouchListener);
        rl_screenshot_alldelete.setOnClickListener(this);
        l_no_pictrue = (LinearLayout) findViewById(R.id.l_no_pictrue);//无图片默认显示
        iv_exitselmode = (ImageView) findViewById(R.id.iv_exitselmode);
        tv_selall = (TextView) findViewById(R.id.chat_selall);
        btn_del = (ImageView) findViewById(R.id.iv_delete_one);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        iv_exitselmode.setOnClickListener(this);
        tv_selall.setOnClickListener(this);
        back_btn.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 lays the items out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new GalleryAdapter(this, this);
        // Registers this activity as the adapter's callback, which is how the adapter reaches
        // showNoPicture, hideSelBtn and the selection-mode methods.
        adapter.setOnViewChangedListener(this);
        recyclerView.setAdapter(adapter);

        if (adapter.getReclistSize() == 0) {
            hideSelBtn();
            showNoPicture();
        }
        hideSelModeView();

        // The calendar popup starts with currentSelectedDate, which is still "-1" here.
        dateWindow = new DropDownPopupWindow(this, 0, currentSelectedDate);
        dropDownPopupWindow = new DropDownPopupWindow(this, 1);
    }

    //初始化数据
    private void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranovio.ieye.PHOTO_NEED_REFRESH");
        registerReceiver(receiver, intentFilter);
        isRegister = true;
        // The device selection is set to "all devices" only if nothing set it during initView.
        if (selectedDeviceBean == null) {
            selectedDeviceBean = new DropDownItemBean(getString(R.string.all_devices), true);
            selectedDeviceBean.setDeviceId("-1");
        }
        hideSelModeView();
        // Repeats the empty check after setup: with no records the select button is hidden and the
        // empty view shown, otherwise the select button is shown.
        if (adapter.getReclistSize() == 0) {
            hideSelBtn();
            showNoPicture();
        }else{
            showSelBtn();
        }
    }

    //设置左边设备筛选栏显示
    @Override
    public void initDefaultSelectDevice() {
        // Resets the device choice in the header, clears the device filter and refilters; the
        // header holder may not exist yet, in which case only the empty check below runs.
        if (adapter != null && adapter.getHeaderViewHolder() != null) {
            initDefaultSelectDevice(adapter.getHeaderViewHolder());
            adapter.filteNotifyChange(filterOption);
            tvFilteDevice.setText(getString(R.string.filter_device_no));
        }
        // An empty device list means no record from any device, so the empty view is shown.
        if (getDeviceIDList().size() <= 0) {
            showNoPicture();
        }
    }

    //设置左边设备筛选栏显示
    public void initDefaultSelectDevice(GalleryAdapter.HeaderViewHolder headerViewHolder) {
        // getAllImageDevice returns the "all devices" entry at index 0 followed by one entry per
        // device, so a size of 2 means exactly one device. For example, records only from device A
        // give [All, A], and A becomes the default selection; any other count falls back to "all"
        // with id "-1".
        List<DropDownItemBean> selectView = getAllImageDevice();
        if (selectView != null && 2 == selectView.size()) {
            selectedDeviceBean = selectView.get(1);
            selectedDeviceBean.setSelected(true);
        } else {
            selectedDeviceBean = new DropDownItemBean(getString(R.string.all_devices), true);
            selectedDeviceBean.setDeviceId("-1");
        }
        isSelectMode = false;
        haveSelectedDevices = false;
        if (headerViewHolder != null) {
            headerViewHolder.tvFilter1.setText(selectedDeviceBean.getItemName());
        }
        // The device filter is cleared even when a single device is preselected; with only one
        // device the unfiltered list holds the same records.
        filterOption.setFilterDeviceId("");
    }

    //show无图片默认提醒
    @Override
    public void showNoPicture() {
        rl_content.setVisibility(View.GONE);
        l_no_pictrue.setVisibility(View.VISIBLE);
    }

    //hide无图片默认提醒
    @Override
    public void hideNoPicture() {
        rl_content.setVisibility(View.VISIBLE);
        l_no_pictrue.setVisibility(View.GONE);
    }

    //获取包含图片的设备ID，用于初始化设备筛选栏
    public List<PictureDevice> getDeviceIDList() {
        // Builds one PictureDevice per record contact id, in order of first appearance. The name
        // comes from the FList contact when it is known and non-empty; otherwise the id itself is
        // used.
        List<PictureDevice> deviceList = new ArrayList<>();
        List<LocalRec> alldeviceRecList = adapter.getReclistAll();
        for (LocalRec deviceRec : alldeviceRecList) {
            Contact contact = FList.getInstance().isContact(deviceRec.getContactId());
            PictureDevice deviceDO = new PictureDevice();
            deviceDO.setDeviceId(deviceRec.getContactId());
            if (contact != null && !TextUtils.isEmpty(contact.contactName)) {
                deviceDO.setDeviceName(contact.contactName);
            } else {
                deviceDO.setDeviceName(deviceRec.getContactId());
            }
            // Duplicates are dropped through contains, so deduplication depends on PictureDevice's
            // equals.
            if (!deviceList.contains(deviceDO)) {
                deviceList.add(deviceDO);
            }
        }
        return deviceList;
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.back_btn:
                finish();
                break;
            //退出全选模式
            case R.id.iv_exitselmode:
                hideSelModeView();
                break;
            //全选-删除
            case R.id.chat_selall:
                selectAll();
                break;
            //时间筛选
            case R.id.tv_filte_time:
                new DropDownPopupWindow(this, "2018-11-1", "2019-1-19");
                break;
            //删除
            case R.id.rl_screenshot_alldelete:
                // Deletion is handed to the adapter, which shows the confirmation dialog and
                // removes the selected pictures.
                adapter.showDelDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegister) {
            unregisterReceiver(receiver);
            isRegister = false;
        }
    }

    //根据过滤结果条件筛选图片
    private void filteDeviceById(FilterOption option) {
        adapter.filteNotifyChange(option);
    }


    /**
     * ================================删除 start===============================
     */
    //全选模式
    private void selectAll() {
        // The first tap enters selection mode. Later taps switch between selecting all and
        // cancelling, based on the button's current text.
        if (!isSelectMode) {
            showSelModeView();
        } else {
            String selectTxt = tv_selall.getText().toString();
            String selAll = getString(R.string.select_all);
            String cancel = getString(R.string.cancel);
            // The choice compares the shown text with the string resources, so the button text
            // must stay one of them. showSelModeView sets select_all, so the first toggle selects
            // everything.
            if (selectTxt.equals(selAll)) {
                tv_selall.setText(R.string.cancel);
                adapter.selecteAll();
            } else if (selectTxt.equals(cancel)) {
                tv_selall.setText(R.string.select_all);
                adapter.cancelSelectAll();
            }

        }
    }

    /**
     * 跳转到选择模式全选
     */
    public void showSelModeView() {
        // Hides the back button and shows the exit button, so leaving selection mode goes through
        // hideSelModeView.
        adapter.setSelMode();
        isSelectMode = true;
        tv_selall.setText(R.string.select_all);
        rl_screenshot_alldelete.setVisibility(View.VISIBLE);
        back_btn.setVisibility(View.GONE);
        iv_exitselmode.setVisibility(View.VISIBLE);
    }

    /**
     * 进入选择模式并选中指定图片
     */
    @Override
    public void showSelModeView(ScreenShotImage screenShotImage) {
        // Sets up the same views as the no-argument variant but passes the image to the adapter.
        adapter.setSelMode(screenShotImage);
        isSelectMode = true;
        tv_selall.setText(R.string.select_all);
        rl_screenshot_alldelete.setVisibility(View.VISIBLE);
        back_btn.setVisibility(View.GONE);
        iv_exitselmode.setVisibility(View.VISIBLE);
    }

    /**
     * 退出选择模式
     */
    @Override
    public void hideSelModeView() {
        // Also called during setup, so the screen always starts outside selection mode with the
        // button reading "select".
        adapter.existSelectMode();
        rl_screenshot_alldelete.setVisibility(View.GONE);
        back_btn.setVisibility(View.VISIBLE);
        iv_exitselmode.setVisibility(View.GONE);
        tv_selall.setText(R.string.select);
        isSelectMode = false;
    }

    @Override
    public void hideSelBtn() {
        tv_selall.setVisibility(View.GONE);
    }

    @Override
    public void showSelBtn() {
        tv_selall.setVisibility(View.VISIBLE);
        tv_selall.setText(R.string.select);
    }

    @Override
    public void hideCancelBtn() {
        // Swaps the buttons back without resetting isSelectMode or the adapter's mode.
        iv_exitselmode.setVisibility(View.GONE);
        back_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDelRel() {
        rl_screenshot_alldelete.setVisibility(View.GONE);
    }

    /**
     * Shows the pressed delete icon while the delete bar is touched. It returns false so the click
     * listener on the same view still receives the tap.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_del.setBackgroundResource(R.drawable.screenshot_delete_press);
                    break;
                case MotionEvent.ACTION_UP:
                    btn_del.setBackgroundResource(R.drawable.screenshot_delete);
                    break;
            }
            return false;
        }
    };
    /**
     * ==========================删除 End===========================
     */

    /**
     * ================设备筛选start=========================
     */
    @Override
    public void onLeftClick(final View leftView) {
        // The label stays highlighted while the popup is open; the dismiss listener restores white
        // and the down arrow.
        leftView.setBackgroundColor(getResources().getColor(R.color.fragment_bacground));
        if (dropDownPopupWindow == null) {
            dropDownPopupWindow = new DropDownPopupWindow(this, 1);
        }
        if (null != adapter) {
            adapter.getHeaderViewHolder().tv_filter2_iv.setImageResource(R.drawable.show_up);
        }
        dropDownPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                leftView.setBackgroundColor(getResources().getColor(R.color.white));
                if (null != adapter) {
                    adapter.getHeaderViewHolder().tv_filter2_iv.setImageResource(R.drawable.drop_down_more);
                }
            }
        });
        // The list is rebuilt from the current records each time the popup opens, so it reflects
        // deletions since the last opening.
        dropDownPopupWindow.showAsDropDown(adapter.getHeaderViewHolder().parentView);
        dropDownPopupWindow.setDropDownData(getAllImageDevice());
        dropDownPopupWindow.setDropDwonItemClickListener(new DropDownPopupWindow.OnDropDwonItemClickListener() {
            @Override
            public void onItemClick(DropDownItemBean selectBean, int position) {
                if (null != adapter) {
                    adapter.getHeaderViewHolder().tv_filter2_iv.setImageResource(R.drawable.drop_down_more);
                }
                selectedDeviceBean = selectBean;
                // "-1" is the "all devices" entry. Any other id filters to that device and marks
                // only that device's dates in the calendar, while "all" clears the filter and
                // marks every device's dates.
                if (!"-1".equals(selectBean.getDeviceId())) {
                    filterOption.setFilterDeviceId(selectBean.getDeviceId());
                    filteDeviceById(filterOption);
                    if (null != dateWindow) {
                        dateWindow.markSpecialDate(adapter.getLocalRecDateListByDeviceId(selectBean.getDeviceId()));
                    }
                } else {
                    filterOption.setFilterDeviceId("");
                    adapter.filteNotifyChange(filterOption);
                    if (null != dateWindow) {
                        dateWindow.markSpecialDate(adapter.getALLDeviceLocalRecDateList());
                    }
                }
                isSelectMode = false;
                // After a manual choice, getAllImageDevice stops preselecting a lone device.
                haveSelectedDevices = true;
                adapter.getHeaderViewHolder().tvFilter1.setText(selectedDeviceBean.getItemName());
            }
        });
    }

    @Override
    public void onRightClick(final View rightView) {
        rightView.setBackgroundColor(getResources().getColor(R.color.fragment_bacground));
        // An existing window is reused, but it is given currentSelectedDate so the calendar shows
        // the last valid choice.
        if (dateWindow == null) {
            dateWindow = new DropDownPopupWindow(this, 0, currentSelectedDate);
        } else {
            dateWindow.setSelectedDate(currentSelectedDate);
        }
        if (adapter != null) {
            adapter.getHeaderViewHolder().tv_filter1_iv.setImageResource(R.drawable.show_up);

        }
        dateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != adapter) {
                    adapter.getHeaderViewHolder().tv_filter1_iv.setImageResource(R.drawable.drop_down_more);
                }
                rightView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
        if (adapter != null) {
            // The "all devices" entry also has a non-empty id ("-1"), so the all-devices branch
            // runs only when the id is empty.
            if (selectedDeviceBean != null && !TextUtils.isEmpty(selectedDeviceBean.getDeviceId())) {
                dateWindow.markSpecialDate(adapter.getLocalRecDateListByDeviceId(selectedDeviceBean.getDeviceId()));
            } else {
                dateWindow.markSpecialDate(adapter.getALLDeviceLocalRecDateList());
            }
        } else {
            dateWindow.markSpecialDate(null);
        }
        dateWindow.setOnDateChangeListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                if (null != adapter) {
                    adapter.getHeaderViewHolder().tv_filter1_iv.setImageResource(R.drawable.drop_down_more);
                }
                int year = date.getYear();
                int month = date.getMonth();
                int day = date.getDay();
                // Month and day are zero-padded to match record dates. For example, year 2019,
                // month 1 and day 9 give "2019-01-09".
                String selectDate = year + "-"
                        + (month < 10 ? "0" + month : month + "") + "-"
                        + (day < 10 ? "0" + day : day + "");
                boolean hasData = false;
                // Only the adapter's current list is searched, using a substring match against
                // each record's date.
                List<LocalRec> localRecsIn = adapter.getReclistCur();
                for (LocalRec rec : localRecsIn) {
                    if (rec.getRecDate().contains(selectDate)) {
                        hasData = true;
                        break;
                    }
                }
                // The date filter is applied only when a record matches. Otherwise a toast such as
                // "03-15" plus the no-capture text is shown, currentSelectedDate falls back to
                // "-1", and the filter is left unchanged.
                if (hasData) {
                    currentSelectedDate = selectDate;
                    adapter.getHeaderViewHolder().tvFilter2.setText(currentSelectedDate);
                    filterOption.setFilterTime(currentSelectedDate);
                    adapter.filteNotifyChange(filterOption);
                    isSelectMode = false;
                } else {
                    String tips = (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day) + getString(R.string.no_captrue);
                    T.showShort(AlbumActivity.this, tips);
                    currentSelectedDate = "-1";
                }
                // The popup is dismissed in both cases, which triggers the dismiss listener that
                // restores the label.
                dateWindow.dismiss();
            }
        });
        // Cancelling clears the date from the label and the filter, then refilters with any device
        // filter still in place.
        dateWindow.setCancelDateListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSelectedDate = "-1";
                adapter.getHeaderViewHolder().tvFilter2.setText(R.string.filter_time_no);
                filterOption.setFilterTime("");
                adapter.filteNotifyChange(filterOption);
            }
        });
        dateWindow.showAsDropDown(adapter.getHeaderViewHolder().parentView);
    }

    /**
     * Builds the device popup's entries. For example, devices A and B with "all" selected give
     * [All (selected), A, B]. A lone device A with no manual choice yet gives [All, A (selected)].
     */
    private List<DropDownItemBean> getAllImageDevice() {
        List<DropDownItemBean> dropDownItemBeans = new ArrayList<>();
        List<PictureDevice> pictureDeviceList = getDeviceIDList();
        for (PictureDevice pictureDevice : pictureDeviceList) {
            if (pictureDevice != null) {
                // An entry is marked selected when its id equals the current selection's id.
                DropDownItemBean deviceBean = new DropDownItemBean(pictureDevice.getDeviceName(), selectedDeviceBean.getDeviceId().equals(pictureDevice.getDeviceId()));
                deviceBean.setDeviceId(pictureDevice.getDeviceId());
                dropDownItemBeans.add(deviceBean);
            }
        }
        DropDownItemBean allBean = new DropDownItemBean(getString(R.string.all_devices), false);
        allBean.setDeviceId("-1");
        if (1 == dropDownItemBeans.size() && !haveSelectedDevices) {
            dropDownItemBeans.get(0).setSelected(true);
        } else {
            if (selectedDeviceBean.getDeviceId().equals(allBean.getDeviceId())) {
                allBean.setSelected(true);
            }
        }
        // The "all" entry is inserted last at index 0, so index 1 is always the first device, as
        // initDefaultSelectDevice relies on.
        dropDownItemBeans.add(0, allBean);
        return dropDownItemBeans;
    }


    /**
     * ================设备筛选end=========================
     */

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.dranovio.ieye.PHOTO_NEED_REFRESH": {
                    // The extra is optional; without it nothing is removed, but the empty state is
                    // still refreshed.
                    LocalRec rec = (LocalRec) intent.getSerializableExtra("currentLocalRec");
                    if (rec != null) {
                        adapter.notifyDelImgByRec(rec);
                    }
                    if (adapter.getReclistSize() == 0) {
                        hideSelBtn();
                        showNoPicture();
                    } else {
                        showSelBtn();
                    }
                }
                break;
            }
        }
    };

    @Override
    public int getActivityInfo_2() {
        return 158;
    }
}
