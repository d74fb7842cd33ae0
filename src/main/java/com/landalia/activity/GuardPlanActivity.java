/*
 * Shows and edits a device's scheduled guard-mode plans. onCreate asks the device for its plan
 * through P2PHandler and shows a loading dialog. A broadcast receiver gets the reply bytes,
 * parseDate decodes them into the shared arrays list, and showView binds that list to the
 * RecyclerView. Toggling, deleting or editing an entry re-encodes a list into a 49-byte command
 * sent with setGuardPlan, and the acknowledgement comes back through the same receiver. Adding or
 * editing opens AddWhiteLightScheduleActivity with the list and reads the returned list in
 * onActivityResult.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.GuardPlanAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.GuardPlanScheduleInfo;
import com.landalia.utils.T;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PHandler;
import com.p2p.core.global.P2PConstants;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 警戒模式设置界面
 *
 */
public class GuardPlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for AddWhiteLightScheduleActivity; onActivityResult only acts when it sees this
     * together with RESULTCODE.
     */
    public static final int REQUESTCODE = 3;
    public static final int RESULTCODE = 4;
	/**
	 * 自定义适配器
	 */
	public GuardPlanAdapter adapter;

    private RecyclerView rl_guard_plan;
	/**
	 * 返回main页
	 */
	private ImageView back_btn;
	/**
	 * 添加一个触发计划
	 */
	private ImageView button_add;
	
	/**
	 * 获取到的设备的警戒模式计划数据
	 */
	private byte[] data;
	
	private GuardPlanScheduleInfo info;
	
	/**
	 * Working copy of the plan entries, shared by the parser, the adapter, the encoder and the
	 * edit screen; onActivityResult replaces it with a new instance.
	 */
	private ArrayList<GuardPlanScheduleInfo> arrays = new ArrayList<GuardPlanScheduleInfo>();
	
	/**
	 * 存放已设置好的警戒计划信息
	 */
	private byte[] guardPlanData;

	private int  flag =0;

	private LinearLayout ll_no_guard_plan;

	private ImageView add_guard_plan;

	private RelativeLayout ll_guard_plan;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance of this screen; it is set in onCreate before any
	 * device call uses it.
	 */
	private static Contact contact;
    private boolean isRegFilter = false;

	/**
	 * Upper bound on plan entries; it matches the command buffer, which has room for 7 + 6 * 7 =
	 * 49 bytes.
	 */
	private static final int WHITELIGHTINFOMAXNUM=6;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
			// A plan reply: close the loading dialog, then decode the payload.
			if (intent.getAction().equals("com.dranovio.ieye.RET_GUARD_PLAN")) {
				guardPlanData = intent.getByteArrayExtra("data");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				guardPlanData = intent.getByteArrayExtra("data");
				parseDate(guardPlanData);
			} else if ("com.dranovio.ieye.ACK_RET_SET_GUARD_PLAN".equals(intent
                    .getAction())) {
                intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
                // Other result codes close the dialog without showing any message.
                if (result == 9998) {
                    T.showShort(mContext, R.string.other_was_checking);

                } else if (result == 9995) {
                    T.showShort(mContext, R.string.device_offline);
                }
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_plan);
		mContext = this;

		// The caller must pass the contact, because every P2PHandler call below reads its ID,
		// password and IP.
		contact = (Contact) getIntent().getSerializableExtra("mContact");
		initView();
		// The receiver is registered before the request is sent, so the reply cannot arrive while
		// nothing is listening.
		regFilter();

		//获取计划
		P2PHandler.getInstance().getGuardPlan(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
		// The dialog is dismissed by the receiver when a reply or acknowledgement arrives, or
		// after the 10 second timeout.
		showLoadingDialog();
		dialog.setTimeOut(10000L);
	}


	/** 初始化view */
	private void initView() {
		back_btn = (ImageView) findViewById(R.id.back_btn);

		button_add = (ImageView) findViewById(R.id.button_add);
		add_guard_plan = (ImageView) findViewById(R.id.add_guard_plan);

		ll_guard_plan = (RelativeLayout) findViewById(R.id.ll_guard_plan);
		ll_no_guard_plan = (LinearLayout) findViewById(R.id.ll_no_guard_plan);

		rl_guard_plan = (RecyclerView) findViewById(R.id.rl_guard_plan);
	// 设置布局管理器
		rl_guard_plan.setLayoutManager(new LinearLayoutManager(this));
// 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
		rl_guard_plan.setHasFixedSize(true);


		// 设置监听
		back_btn.setOnClickListener(this);
		button_add.setOnClickListener(this);
		add_guard_plan.setOnClickListener(this);
	}

    /**
     * 注册广播接收者
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.RET_GUARD_PLAN");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_GUARD_PLAN");
        ContextCompat.registerReceiver(mContext, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegFilter = true;
    }


	/**
	 * Decodes the device reply. Byte 2 selects the case: 0x00 replaces the list, 0x01 appends to
	 * it, and 0xFE shows an error. Each entry is 7 bytes and starts at offset 7.
	 */
	private void parseDate(byte[] data) {
		// Replies with fewer than 5 bytes are ignored, and the list and view stay as they were.
		if(data==null||data.length<5){
			return;
		}

		if (data[2] == 0x00){
			arrays.clear();
			int j = 7;//数据
			// For the entry at k: mode is data[k], enable is data[k+4], hour is data[k+5] and
			// minute is data[k+6]. For example, the second entry uses bytes 14, 18, 19 and 20.
			for(int k = j; k < data.length;k+=7){
				// A zero mode byte marks an empty slot, which is skipped.
				if(data[k] !=0){
					// An entry whose 7 bytes run past the end of the buffer is dropped.
					if(data.length > k+6){
						info = new GuardPlanScheduleInfo(data[k+5], data[k+6], data[k+4], data[k]);
						arrays.add(info);
					}
				}
			}
			showView();
		}else if (data[2] == (byte)0x01){
			int j = 7;//数据
			for(int k = j; k < data.length;k+=7){
				if(data[k] !=0){
					if(data.length > k+6){
						info = new GuardPlanScheduleInfo(data[k+5], data[k+6], data[k+4], data[k]);
						arrays.add(info);
					}
				}
				if (data[k] == 0){
					break;
				}
			}
			showView();
		}else if(data[2]==(byte)0xFE){
			T.showShort(mContext, getResources().getString(R.string.operator_error));
		}
	}

	/**
	 * 发指令修改设备的时间计划
	 */
	private void notifyDeviceChange() {
		// Uses the same layout that parseDate reads, so entry i fills offsets 7+7i, 11+7i, 12+7i
		// and 13+7i. The bytes between them and bytes 2 to 6 stay zero.
		byte[] uRet = new byte[49];
		// 帧头
		uRet[0] = (byte) P2PConstants.CMD_PAGE.MESG_TYPE_PAGE2;
		// 帧类型
		uRet[1] = P2PConstants.CMD_PAGE2_SUB.MESG_TYPE_PAGE2_SET_PROTECT_PLAN;
		for (int i = 0; i < arrays.size(); i++) {
            uRet[7 + i * 7] = arrays.get(i).getGuardPlanMode();// 模式
            uRet[11 + i * 7] = arrays.get(i).getScheduleEN();// 开关
            uRet[12 + i * 7] = arrays.get(i).getHour();// 时间
            uRet[13 + i * 7] = arrays.get(i).getMin();// 时间
		}
		// 发指令修改

		P2PHandler.getInstance().setGuardPlan(contact.getRealContactID(),
				contact.getPassword(), uRet,contact.getDeviceIp());
	}

	/**
	 * 发指令修改设备的时间计划
	 */
	private void notifyDeviceChange(ArrayList<GuardPlanScheduleInfo> array) {
		// Same encoding as above, but for a list given by the caller; the delete path uses it to
		// send a list without changing arrays.
		byte[] uRet = new byte[49];
		// 帧头
		uRet[0] = (byte) P2PConstants.CMD_PAGE.MESG_TYPE_PAGE2;
		// 帧类型
		uRet[1] = P2PConstants.CMD_PAGE2_SUB.MESG_TYPE_PAGE2_SET_PROTECT_PLAN;
		for (int i = 0; i < array.size(); i++) {
			uRet[7 + i * 7] = array.get(i).getGuardPlanMode();// 模式
			uRet[11 + i * 7] = array.get(i).getScheduleEN();// 开关
			uRet[12 + i * 7] = array.get(i).getHour();// 时间
			uRet[13 + i * 7] = array.get(i).getMin();// 时间
		}
		// 发指令修改

		P2PHandler.getInstance().setGuardPlan(contact.getRealContactID(),
				contact.getPassword(), uRet,contact.getDeviceIp());
	}
	/**
	 * 根据arrays数组的长度决定显示的样式
	 */
	private void showView() {
		// Switches between the plan list and the empty-state layout; the adapter is only rebuilt
		// when there are entries.
		if (arrays.size() == 0) {
			ll_guard_plan.setVisibility(View.GONE);
			ll_no_guard_plan.setVisibility(View.VISIBLE);
		} else {
			ll_guard_plan.setVisibility(View.VISIBLE);
			ll_no_guard_plan.setVisibility(View.GONE);
			showGuardPlan();
		}
	}

	/**
	 * 显示数组中的警戒模式的计划
	 */
	private void showGuardPlan() {
		// A new adapter is built on each call, so the click handlers always refer to the current
		// arrays.
		adapter = new GuardPlanAdapter(mContext, arrays);
		adapter.setOnItemClickLinstener(new GuardPlanAdapter.OnItemClickListener() {
			@Override
			public void onClick(GuardPlanAdapter.ViewHolder holder, View view,final int position) {
				SwitchView switchView = (SwitchView) view;
				// A switch that is on (state 1) turns its entry off, and any other state turns it
				// on. The whole list is then sent back to the device.
				if(switchView.getModeStatde()==1){
					arrays.get(position).setScheduleEN((byte) 0);
				}else{
					arrays.get(position).setScheduleEN((byte) 1);

				}
				adapter.showView(holder,arrays.get(position));
				notifyDeviceChange();
			}

			@Override
			public void onLongClick(View view,final int position) {
				final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(mContext, R.color.text_color_blue, R.color.radar_blue);
				dialog.setTextNo(getString(R.string.cancel));
				dialog.setTextYes(getString(R.string.confirm));
				dialog.setTitle(getString(R.string.is_del_whitelight_timesetting));
				dialog.setOnNoClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setOnYesClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showLoadingDialog();
						// Copies every entry except the one long-pressed and sends that copy;
						// arrays itself is left unchanged here.
						ArrayList<GuardPlanScheduleInfo> temp = new ArrayList<>();
						for (int i = 0; i < arrays.size(); i++) {
							if (i != position) {
								temp.add(arrays.get(i));
							}
						}
						notifyDeviceChange(temp);
						flag = 1;
					}
				});
				dialog.show();
			}

			@Override
			public void onItemClick(int position) {
				updateGuardPlanInfo(position);
			}
		});
		// Sorted after the adapter is built; the adapter holds the same list object, so the order
		// it shows follows this sort.
		Collections.sort(arrays);
		rl_guard_plan.setAdapter(adapter);
	}

	/**
	 * The parameter is the index of the entry to edit, passed to the edit screen as the "flag"
	 * extra.
	 */
	private void updateGuardPlanInfo(int flag){
		Intent intentNewSetting = new Intent(mContext, AddWhiteLightScheduleActivity.class);
		intentNewSetting.putExtra("type", 2);
		intentNewSetting.putExtra("flag", flag);
		// list为数组arrays
		intentNewSetting.putExtra("arrays", arrays);
		intentNewSetting.putExtra("contact", contact);
		// 跳转过去，等待返回信息
		startActivityForResult(intentNewSetting, REQUESTCODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_add:
		case R.id.add_guard_plan:
			// The add button is refused once the list holds six entries, which keeps entries
			// inside the 49-byte command.
			if (arrays!=null&&arrays.size()>=WHITELIGHTINFOMAXNUM) {
				T.showShort(mContext, getString(R.string.white_settings_capped));
			} else {

				addNewGuardPlan();
			}
			break;
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Unlike updateGuardPlanInfo, no "flag" extra is sent here.
	 */
	private void addNewGuardPlan() {
		// 跳转到新建定时计划的页面
		Intent intentNewSetting = new Intent(mContext,
				AddWhiteLightScheduleActivity.class);
		intentNewSetting.putExtra("type", 2);
		// list为数组arrays
		intentNewSetting.putExtra("arrays", arrays);
		intentNewSetting.putExtra("contact", contact);
		// 跳转过去，等待返回信息
		startActivityForResult(intentNewSetting, REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the schedule screen with RESULTCODE are handled, so a cancelled screen
		// changes nothing.
		if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
			// An empty list first switches the view to the list layout, so a first added entry can
			// be shown.
			if (arrays.size() == 0) {
				ll_guard_plan.setVisibility(View.VISIBLE);
				ll_no_guard_plan.setVisibility(View.GONE);
				showGuardPlan();
			}
			// A "flag" of 0 means the list was not changed, so nothing is re-read or sent.
			int position = data.getIntExtra("flag",0);
			if (position == 0) {// 0表示不修改
				return;
			}

			// The returned list replaces arrays, is displayed again and is then written to the
			// device.
			arrays = (ArrayList<GuardPlanScheduleInfo>) data.getSerializableExtra("arrays");
			Log.e("devtag", "onActivityResult: "+arrays.toString() );
			showGuardPlan();
			adapter.notifyDataSetChanged();
			notifyDeviceChange();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The flag ensures the receiver is only unregistered if it was registered.
        if (isRegFilter){
            isRegFilter=false;
            unregisterReceiver(mReceiver);
        }
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public int getActivityInfo_2() {
		return 143;
	}




}
