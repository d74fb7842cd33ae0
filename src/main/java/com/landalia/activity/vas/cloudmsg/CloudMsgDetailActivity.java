/*
 * Shows one cloud alarm message, fetched by the id passed in the intent: its type, device name, a
 * cover image and a grid of further screenshots. onCreate reads the id, and initData then wires
 * the grid adapter and starts the request. The response reaches showData, which fills the views
 * and stores the source id and the full picture list that the image viewer later receives. Result
 * code "0" shows the data, error code 10903007 sends an app-wide broadcast instead, and any other
 * code or a failed request shows a load-failed toast.
 */
package com.landalia.activity.vas.cloudmsg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.activity.BaseActivity;
import com.landalia.adapter.CloudMsgScreenshotAdapter;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.entity.VasCloudAlarmResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.dranovio.ieye.R;

import java.util.ArrayList;

/**
 * 云通知详情界面
 */
public class CloudMsgDetailActivity extends BaseActivity{
    private RecyclerView rvScreenshots;
    private CloudMsgScreenshotAdapter adapter;
    /**
     * Backing list handed to the adapter in initData; showData fills this same list in place, so
     * the adapter sees the change after notifyDataSetChanged.
     */
    private ArrayList<String> msgImgs = new ArrayList<>();
    private TextView tvType;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvDeviceName;
    private NormalDialog loadDialog;
    private ImageView ivCover;
    private String contactId;
    private ScrollView svDataArea;
    private LinearLayout llNoCloudMsg;
    private View vLine;
    private String msgId;
    /**
     * Full picture list from the response, replaced in showData; it stays empty until then, so a
     * tap on the cover before loading does nothing.
     */
    private ArrayList<String> fpic = new ArrayList<>();
    private ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_msg_detail);
        initView();
        // Must be read before initData, because initData ends in getDetail, which sends this id.
        msgId = getIntent().getStringExtra("msgId");
        initData();
    }
    private void initData(){
        adapter = new CloudMsgScreenshotAdapter( msgImgs, this);
        rvScreenshots.setAdapter(adapter);
        adapter.setOnItemClickListener(new CloudMsgScreenshotAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The grid holds fpic without its first entry, so a grid position maps to the next
                // index in fpic: grid item 0 opens the viewer at index 1.
                toIamgeSeePage(position + 1);
            }
        });
        getDetail();
    }

    private void toIamgeSeePage(int position){
        Intent intent = new Intent(this, CloudMsgImgSeeActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("contactId", contactId);
        // The viewer gets the full fpic list, not msgImgs, so the position passed in always
        // indexes fpic.
        intent.putStringArrayListExtra("datas", fpic);
        startActivity(intent);
    }

    private void getDetail(){
        HttpSend.getInstance().getCloudMsgDetail(msgId, new SubscriberListener<VasBaseResult<VasCloudAlarmResult>>() {

            @Override
            public void onStart() {
                showLoadding();
            }

            @Override
            public void onNext(VasBaseResult<VasCloudAlarmResult> vasCloudAlarmResultCmdResult) {
                // The dialog is dismissed before any branch, so it also closes when the result
                // only yields a toast.
                hideLoadding();
                // When Utils.isTostCmd accepts the result, its text is shown and the error code is
                // never examined.
                if (Utils.isTostCmd(vasCloudAlarmResultCmdResult)) {
                    showMsg(Utils.GetToastCMDString(vasCloudAlarmResultCmdResult));
                    return;
                }
                switch (vasCloudAlarmResultCmdResult.getError_code()) {
                    case "0":
                        showData(vasCloudAlarmResultCmdResult.getData());
                        break;
                    case "10903007":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    default:
                        showMsg(getString(R.string.vas_cloud_load_failed));
                        break;
                }
            }

            @Override
            public void onError(String message, Throwable e) {
                hideLoadding();
                showMsg(getString(R.string.vas_cloud_load_failed));
            }
        });
    }
    /**
     * Called only for error code "0"; it also sets contactId, which the viewer uses for file
     * names.
     */
    private void showData(VasCloudAlarmResult data){
        contactId = data.getFsourceid();
        String typeString = data.getFname();
        if (TextUtils.isEmpty(typeString))
            typeString = getString(R.string.vas_cloud_alarm_unknow_type);
        tvType.setText(typeString);
        // Falls back to the raw source id when FList has no matching contact.
        String devName = data.getFsourceid();
        Contact contact = FList.getInstance().isContact(data.getFsourceid());
        if (contact != null)
            devName = contact.contactName;
        tvDeviceName.setText(devName);
        ImageLoaderUtils.getInstance(this).loadCloudMsgScreenShot(data.getFurl(), ivCover);
        // Stored as an ArrayList so it can be passed on with putStringArrayListExtra.
        fpic = (ArrayList<String>) data.getFpic();
        if (fpic.size() == 0){//没有图片则布局发生更改
            svDataArea.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            llNoCloudMsg.setVisibility(View.VISIBLE);
        }else if (fpic.size() > 1){
            msgImgs.addAll(fpic);
            // Drops the first entry so the grid starts at the second picture, matching the +1
            // offset in the grid click handler.
            msgImgs.remove(0);
            adapter.notifyDataSetChanged();
        }
    }
    private void initView(){
        rvScreenshots = findViewById(R.id.rv_cloudmsg_screenshots_list);
        // Three columns, with scrolling turned off in both directions, so the grid itself never
        // scrolls.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rvScreenshots.setLayoutManager(gridLayoutManager);
        tvType = findViewById(R.id.tv_cloudmsg_type);
        tvDate = findViewById(R.id.tv_cloudmsg_date);
        tvTime = findViewById(R.id.tv_cloudmsg_time);
        tvDeviceName= findViewById(R.id.tv_cloudmsg_deviceName);

        svDataArea = findViewById(R.id.sv_cloudmsg_data_area);
        llNoCloudMsg = findViewById(R.id.ll_no_cloud_msg);
        vLine = findViewById(R.id.v_line);

        ivCover = findViewById(R.id.iv_cloudmsg_pic);
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover opens the viewer at index 0 only once at least one picture has loaded.
                if (fpic.size() > 0)
                    toIamgeSeePage(0);
            }
        });

        ivBack = findViewById(R.id.back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * The dialog is created once on first use and then reused for later loads.
     */
    public void showLoadding() {
        if (loadDialog == null)
            loadDialog = new NormalDialog(this);
        loadDialog.showLoadingDialog2();
        loadDialog.setCanceledOnTouchOutside(false);
    }

    public void hideLoadding() {
        if (loadDialog != null)
            loadDialog.dismiss();
    }
    public void showMsg(String msg) {
        T.showShort(this, msg);
    }

    @Override
    public int getActivityInfo_2() {
        return 132;
    }
}
