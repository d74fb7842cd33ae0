/*
 * Shows the screen that follows a feedback submission. The subscription text is assembled and then
 * hidden together with its button, so by default the back button is the only one of these views
 * left visible. If the subscribe button is shown and tapped, a subscription request is sent
 * through the messaging SDK when its app is installed, or a short toast appears otherwise.
 */
package com.landalia.activity.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.activity.BaseActivity;
import com.landalia.utils.LanguageTypeUtil;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dranovio.ieye.R;

public class FeedBackResultActivity extends BaseActivity implements View.OnClickListener {

    private Button pay_attention_btn;
    private ImageView btn_back;
    private TextView result_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_result);
        initView();
        initData();
    }

    private void initView() {
        pay_attention_btn = (Button) findViewById(R.id.pay_attention_btn);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        result_tv = (TextView) findViewById(R.id.result_tv);
    }

    private void initData() {
        pay_attention_btn.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // Four string resources joined by line breaks into one block of text.
        result_tv.setText(getResources().getString(R.string.raltara_qr_code) + "\n" +
                getResources().getString(R.string.attention_offical_accounts1) + "\n" +
                getResources().getString(R.string.attention_offical_accounts2) + "\n" +
                getResources().getString(R.string.attention_offical_accounts3));
        // The return value is not used, so this call changes nothing on screen.
        LanguageTypeUtil.isChineseLang(this);
        // Hidden straight after setup; making these views visible again is what enables the
        // subscribe flow below.
        result_tv.setVisibility(View.GONE);
        pay_attention_btn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.pay_attention_btn) {
            IWXAPI api = WXAPIFactory.createWXAPI(FeedBackResultActivity.this, "YOUR_WECHAT_APP_ID", false);
            // The request is sent only when the app is installed; otherwise the user sees a short
            // toast.
            if (api.isWXAppInstalled()) {
                SubscribeMessage.Req req = new SubscribeMessage.Req();
                req.templateID = "YOUR_SUBSCRIBE_TEMPLATE_ID";
                // Sent with scene 0 and a fixed reserved string; sendReq hands the request to the
                // installed app.
                req.scene = 0;
                req.reserved = "yoosee";
                api.sendReq(req);
            } else {
                Toast.makeText(FeedBackResultActivity.this, "微信未安装", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 148;
    }
}
