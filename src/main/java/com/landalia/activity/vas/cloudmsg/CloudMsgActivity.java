/*
 * Hosts a CloudMsgFrag and lets it drive the clear-all button. The fragment shows or hides the
 * button through onShowClearBtn and onHideClearBtn, and a tap on the button calls back into
 * frag.onClearAllMsg. The back icon just finishes.
 */
package com.landalia.activity.vas.cloudmsg;

import android.os.Bundle;
import android.view.View;

import com.dranovio.ieye.R;
import com.landalia.activity.BaseActivity;
import com.landalia.fragment.message.cloud.CloudMsgFrag;
import com.landalia.listener.OnClearMessageListener;

/** Shows the cloud alarm messages; its clear-all button is offered while the list has messages. */
public class CloudMsgActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_msg);
        final CloudMsgFrag frag = new CloudMsgFrag();
        final View clearAll = findViewById(R.id.tv_clear_all);
        // The listener is set before the fragment is added, so the fragment's first show or hide
        // call already has a target.
        frag.setOnClearMessageListener(new OnClearMessageListener() {
            @Override
            public void onShowClearBtn() {
                clearAll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideClearBtn() {
                clearAll.setVisibility(View.GONE);
            }
        });
        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.onClearAllMsg();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // commitNow attaches the fragment synchronously, so it is in place when onCreate returns,
        // after every listener was wired.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_cloud_msg, frag).commitNow();
    }

    @Override
    public int getActivityInfo_2() {
        return 131;
    }
}
