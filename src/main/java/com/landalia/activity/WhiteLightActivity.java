/*
 * Shows and edits up to six white-light schedules for one device, with the schedules stored as a
 * byte buffer of eight-byte records. onCreate takes the contact and the buffer from the intent,
 * and showWhiteLightSetting parses the buffer into a sorted list that the RecyclerView adapter
 * displays. Toggling, deleting or returning from the editor activity changes that list, and
 * notifyDeviceChange re-encodes it and sends it through P2PHandler. The last buffer sent, or the
 * incoming one if nothing changed, is returned to the caller as the result when leaving.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallavel.elog.ELog;
import com.landalia.adapter.WhiteLightAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.WhiteLightScheduleInfo;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PHandler;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.Collections;

public class WhiteLightActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Caps the list and sizes the encoded buffer: 6 records of 8 bytes each make 48 bytes.
     */
    private static final int WHITELIGHTINFOMAXNUM = 6;
    /**
     * Used for both the add and the edit launches, so onActivityResult cannot tell them apart.
     */
    public static final int REQUESTCODE = 1;
    /**
     * The editor must finish with this code for its list to be taken over; any other result is
     * ignored.
     */
    public static final int RESULTCODE = 2;
    private RecyclerView rl_whitelight;
    public WhiteLightAdapter adapter;
    private ImageView back_btn;
    private ImageView button_add;
    private ImageView img_add_whitelight_setting;
    private LinearLayout ll_add_new_whitelight;
    private LinearLayout ll_show_white_light;
    private Context mContext;
    /**
     * Static, so the last opened contact stays shared across instances; notifyDeviceChange reads
     * its ID, password and IP.
     */
    private static Contact contact;
    private static final int INIT = 0;
    private static final int RESET = 1;
    /**
     * data is the working buffer and newData is the one handed back on exit; both point at the
     * same array until notifyDeviceChange replaces them.
     */
    private byte[] data,newData;
    private ArrayList<WhiteLightScheduleInfo> arrays;
    private int flag=INIT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_light);
        mContext = this;
        contact = (Contact) getIntent().getSerializableExtra("mContact");
        data = getIntent().getByteArrayExtra("data");
        // Leaving without changes therefore returns the original bytes unchanged.
        newData = data;
        initView();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        button_add = (ImageView) findViewById(R.id.button_add);
        img_add_whitelight_setting = (ImageView) findViewById(R.id.img_add_whitelight_setting);
        ll_add_new_whitelight = (LinearLayout) findViewById(R.id.ll_add_new_whitelight);
        ll_show_white_light = (LinearLayout) findViewById(R.id.ll_show_white_light);
        rl_whitelight = (RecyclerView) findViewById(R.id.rl_whitelight);
        rl_whitelight.setLayoutManager(new LinearLayoutManager(this));
        rl_whitelight.setHasFixedSize(true);
        showView();
        back_btn.setOnClickListener(this);
        button_add.setOnClickListener(this);
        img_add_whitelight_setting.setOnClickListener(this);

    }
    private void showView(){
        ELog.zxy("showView");
        // Only a value of exactly 1 in byte 2 counts as having schedules; any other value shows
        // the empty "add new" panel.
        if (data[2] != 1) {
            ll_add_new_whitelight.setVisibility(View.VISIBLE);
            ll_show_white_light.setVisibility(View.GONE);
        } else {
            //解析
            showWhiteLightSetting(INIT);
        }
    }
    public ArrayList<WhiteLightScheduleInfo> getArrays(){
        return arrays;
    }

    /**
     * 展示之前的白光灯信息
     */
    private void showWhiteLightSetting(int flag) {
        ll_show_white_light.setVisibility(View.VISIBLE);
        ll_add_new_whitelight.setVisibility(View.GONE);
        // INIT parses the buffer; RESET keeps arrays as already set by the caller, for example
        // from the editor's result.
        if (flag==INIT){
            arrays = new ArrayList<WhiteLightScheduleInfo>();
            for (int i = 0; i < WHITELIGHTINFOMAXNUM; i++) {
                // Record i starts at i*8, and a nonzero byte 2 marks it present; e.g. for i=2 the
                // presence byte is 18, the hour is 19 and the index is 23. Absent slots are
                // skipped, so the list holds 0 to 6 entries.
                if (data[2 + (i * 8)] != 0) {
                    arrays.add(new WhiteLightScheduleInfo(
                            data[3 + (i * 8)],//hour
                            data[4 + (i * 8)],//minute
                            data[5 + (i * 8)],//Duration
                            data[6 + (i * 8)],//开关
                            data[7 + (i * 8)]));//index
                }
            }
        }
        adapter = new WhiteLightAdapter(mContext, arrays);
        adapter.setOnItemClickLinstener(new WhiteLightAdapter.OnItemClickListener() {
            @Override
            public void onClick(WhiteLightAdapter.ViewHolder holder, View view, final int position) {
                // Flips the enable byte from the switch's current state, 1 to 0 and anything else
                // to 1, then redraws that row.
                if (((SwitchView) view).getModeStatde() == 1) {
                    arrays.get(position).setScheduleON_EN((byte) 0);
                } else {
                    arrays.get(position).setScheduleON_EN((byte) 1);
                }
                adapter.showView(holder, arrays.get(position));
                // Each change resends the whole encoded list, not just the toggled entry.
                notifyDeviceChange();
            }

            @Override
            public void onLongClick(final View view, final int position) {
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
                        // Removes by the position captured when the long press fired.
                        arrays.remove(position);
                        //更新
                        adapter.notifyDataSetChanged();
                        // When the last entry is gone, the empty panel replaces the list.
                        if (arrays.size()==0){
                            ll_add_new_whitelight.setVisibility(View.VISIBLE);
                            ll_show_white_light.setVisibility(View.GONE);
                        }
                        notifyDeviceChange();
                        WhiteLightActivity.this.flag=RESET;
                    }
                });
                dialog.show();
            }

            @Override
            public void onItemClick(int position) {
                ELog.zxy("onItemClick");
                updateWhiteLightInfo(position);
            }
        });
        // Sorts with WhiteLightScheduleInfo's own ordering; the adapter was built on this same
        // list object, so it shows the sorted order.
        Collections.sort(arrays);
        rl_whitelight.setAdapter(adapter);
    }

    /**
     * 更新白光灯信息
     * @param position 选中的哪一个白光灯设置信息
     */
    private void updateWhiteLightInfo(int position) {
        ELog.zxy("arrays==null"+(arrays==null));
        Intent intent=new Intent(mContext,AddWhiteLightScheduleActivity.class);
        // The edited position travels as "flag"; addNewSetting leaves it out, which is how the
        // editor receives no position for a new entry.
        intent.putExtra("flag",position);
        intent.putExtra("arrays",arrays);
        startActivityForResult(intent,REQUESTCODE);
    }

    /**
     * 刷新白光灯设置信息到设备
     */
    public void notifyDeviceChange() {
        // A fresh zeroed 48-byte buffer, so any slots after the last list entry stay all zero.
        data=new byte[WHITELIGHTINFOMAXNUM*8];
        if (arrays!=null){
            // An empty list writes only the three header bytes of the first slot, with 0x02 in
            // place of the 0x01 used for each filled record.
            if(arrays.size()==0){
                //无
                data[0]=(byte) 0xf9;
                data[1]=0x00;
                data[2]=0x02;
            } else {
                for (int i = 0; i <arrays.size() ; i++) {
                    data[0+(i*8)]=(byte) 0xf9;
                    data[1+(i*8)]=0x00;
                    data[2+(i*8)]=0x01;
                    data[3+(i*8)]=arrays.get(i).getHour();
                    data[4+(i*8)]=arrays.get(i).getMin();
                    data[5+(i*8)]=arrays.get(i).getScheduleON();
                    data[6+(i*8)]=arrays.get(i).getScheduleON_EN();
                    data[7+(i*8)]=arrays.get(i).getIndex();
                }

            }
        }
        newData = data;
        // contact must have been set in onCreate; a missing "mContact" extra would fail here.
        P2PHandler.getInstance().setWhiteLightScheduleInfo(contact.getRealContactID(), contact.contactPassword,data,contact.getDeviceIp());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_add) {
            // The cap applies only to this button; with no list yet, adding goes ahead directly.
            if (arrays!=null){
                if (arrays.size()<WHITELIGHTINFOMAXNUM){
                    addNewSetting();
                }else{
                    com.landalia.utils.T.showShort(mContext,getString(R.string.white_settings_capped));
                }
            }else{
                addNewSetting();
            }
        } else if (id == R.id.back_btn) {
            // The result is set before finish so the caller receives newData.
            onBack();
            finish();
        } else if (id == R.id.img_add_whitelight_setting) {
            addNewSetting();
        }
    }

    /**
     * 添加新的白光灯设置信息
     */
    private void addNewSetting() {
        Intent intent=new Intent(mContext,AddWhiteLightScheduleActivity.class);
        intent.putExtra("arrays",arrays);
        startActivityForResult(intent,REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUESTCODE){
            if (resultCode==RESULTCODE){
                //更新白光灯的列表显示
                arrays = (ArrayList<WhiteLightScheduleInfo>) data.getSerializableExtra("arrays");
                // RESET avoids re-parsing the outdated byte buffer over the edited list.
                showWhiteLightSetting(RESET);
                adapter.notifyDataSetChanged();
                notifyDeviceChange();
                flag=RESET;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so it reaches the
        // caller.
        onBack();
        super.onBackPressed();
    }
    private void onBack(){
        Intent intent=new Intent();
        intent.putExtra("updateData",newData);
        setResult(RESULT_OK,intent);
    }

    @Override
    public int getActivityInfo_2() {
        return 109;
    }
}
