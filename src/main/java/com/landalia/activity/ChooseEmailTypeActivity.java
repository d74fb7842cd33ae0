/*
 * Shows a list of email providers from ChooseEmailAdapter for an alarm email setting, using the
 * "contact" and "alarmEmailResult" extras it was started with. Choosing a provider or "other"
 * opens ModifyBoundEmailActivity with request code 1. When that screen returns BOUND_SUCCESS with
 * data, the updated AlarmEmailResult replaces the current one and this screen closes. Every exit
 * goes through finishActivity, which returns the current AlarmEmailResult to the caller with
 * result code 2.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.ChooseEmailAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.AlarmEmailResult;
import com.dranovio.ieye.R;

public class ChooseEmailTypeActivity extends BaseActivity  {

    RecyclerView list_email;
    ChooseEmailAdapter adapter;
    ImageView back_btn;
    Contact contact;
    AlarmEmailResult alarmEmailResult;
    private Context context;
    /**
     * Result code that ModifyBoundEmailActivity must return for its AlarmEmailResult to be
     * accepted.
     */
    public static final int BOUND_SUCCESS=3;
    /**
     * Set to true for the "other email" item and false for a provider item.
     */
    boolean isManualSet=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_email_type);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        // Both extras are required; initUI reads isSupportManual from alarmEmailResult right away,
        // so a missing one fails there.
        alarmEmailResult=(AlarmEmailResult)getIntent().getSerializableExtra("alarmEmailResult");
        context=this;
        initUI();

    }

    public void initUI(){
        list_email=(RecyclerView)findViewById(R.id.list_email);
        back_btn=(ImageView)findViewById(R.id.back_btn);
        adapter=new ChooseEmailAdapter(context);
        // Tells the adapter whether the device supports a manually entered address.
        adapter.setisSupportManual(alarmEmailResult.isSupportManual());
        list_email.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        list_email.setAdapter(adapter);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        adapter.setonItemClickListener(new ChooseEmailAdapter.onItemClickListener() {
            @Override
            public void onChooseEmailClick(String emailEnd,String action) {
                isManualSet=false;
                Intent intent=new Intent(context,ModifyBoundEmailActivity.class);
                intent.putExtra("contact",contact);
                intent.putExtra("emailEnd",emailEnd);
                intent.putExtra("alarmEmailResult",alarmEmailResult);
                startActivityForResult(intent,1);
            }

            @Override
            public void onOtherEmailClick() {
                isManualSet=true;
                Intent intent=new Intent(context,ModifyBoundEmailActivity.class);
                intent.putExtra("contact",contact);
                intent.putExtra("isManualSet",true);
                // For a manual address no domain is preset, so emailEnd is empty and isManualSet
                // is true.
                intent.putExtra("emailEnd","");
                intent.putExtra("alarmEmailResult",alarmEmailResult);
                startActivityForResult(intent,1);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with BOUND_SUCCESS and non-null data replaces the result and closes; any
        // other result leaves the list open.
        if(requestCode==1&&resultCode==BOUND_SUCCESS){
            if(data!=null){
                alarmEmailResult=(AlarmEmailResult)data.getSerializableExtra("alarmEmailResult");
                finishActivity();
            }
        }
    }

    /**
     * Always returns result code 2 with the current AlarmEmailResult, which is the one passed in
     * if nothing was changed.
     */
    public void finishActivity(){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("alarmEmailResult",alarmEmailResult);
        intent.putExtras(bundle);
        setResult(2,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the back button, so the caller still
        // receives a result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getActivityInfo_2() {
        // Fixed value returned to the BaseActivity hook.
        return 97;
    }
}
