/*
 * Confirms an account cancellation whose reason was chosen earlier and passed in the intent. The
 * Next button branches on the LoginType extra: "0" hands the reason to CheckIdentityActivity for a
 * password check, while any other value, or none, asks for confirmation here and sends the request
 * directly. The direct path calls HttpSend.accountCancel with an empty password string and handles
 * the reply with the same loading dialog and result codes as CheckIdentityActivity.
 */
package com.landalia.activity.unregist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.landalia.activity.BaseActivity;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.dranovio.ieye.R;

public class UnregistedAccountActivity extends BaseActivity{
    private ImageView back_btn;
    private Button next_btn;
    private Intent intent;
    private int reasonType;
    private String reasonDesc;
    /**
     * Compared only with "0"; null or any other value takes the dialog path.
     */
    private String loginType;
    private NormalDialog normalDialog;
    private NormalDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregisted_account);

        intent = getIntent();
        // ReasonType defaults to 0 and ReasonDesc may be null; both are forwarded unchanged on
        // either path.
        reasonType = intent.getIntExtra("ReasonType", 0);
        reasonDesc = intent.getStringExtra("ReasonDesc");
        loginType = intent.getStringExtra("LoginType");
        next_btn = (Button) findViewById(R.id.next_btn);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != loginType && loginType.equals("0")){
                    // This activity is not finished here, so going back from the password screen
                    // returns to it.
                    Intent intent = new Intent(UnregistedAccountActivity.this, CheckIdentityActivity.class);
                    intent.putExtra("ReasonType", reasonType);
                    intent.putExtra("ReasonDesc", reasonDesc);
                    startActivity(intent);
                }else{
                    showImportentTipDialog();
                }
            }
        });
    }

    private void showImportentTipDialog() {
        normalDialog = new NormalDialog(this);
        normalDialog.setTitle(getResources().getString(R.string.important_reminder));
        normalDialog.setContentStr(R.string.unregisted_account_tip);
        normalDialog.setBtn1_color(getResources().getColor(R.color.continue_bg));
        normalDialog.setBtn2_color(getResources().getColor(R.color.share_link));
        normalDialog.setbtnStr1(R.string.confirm);
        normalDialog.setbtnStr2(R.string.cancel);
        normalDialog.showDialog();
        normalDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                // Sent with an empty password string, unlike the password path in
                // CheckIdentityActivity.
                HttpSend.getInstance().accountCancel("", reasonType, reasonDesc, new SubscriberListener<HttpResult>() {
                    @Override
                    public void onError(String _ErrMsg, Throwable e) {
                        // The loading dialog opened in onStart is closed before any message, on
                        // both the error and the result callback.
                        if (null != loadingDialog && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }

                        T.showShort(UnregistedAccountActivity.this, getResources().getString(R.string.net_error_tip));
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        if (null != loadingDialog && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // A server toast command takes priority: its text is shown and the error
                        // code is not examined.
                        if (Utils.isTostCmd(result)){
                            T.showLong(UnregistedAccountActivity.this, Utils.GetToastCMDString(result));
                            return;
                        }
                        switch (result.getError_code()){
                            case "10902012":
                                Intent intent1 = new Intent();
                                intent1.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                                MyApp.app.sendBroadcast(intent1);
                                break;

                            // Success opens UnregistedSuccessActivity, which clears the stored
                            // login and returns to the login screen.
                            case "0":
                                Intent intent = new Intent(UnregistedAccountActivity.this, UnregistedSuccessActivity.class);
                                startActivity(intent);
                                break;

                            case "999":
                                T.showShort(UnregistedAccountActivity.this,R.string.other_was_checking);
                                break;

                            case "10902011":
                                T.showShort(UnregistedAccountActivity.this,R.string.account_no_exist);
                                break;

                            case "10902003":
                                T.showShort(UnregistedAccountActivity.this,R.string.password_error);
                                break;

                            case "10901022":
                                T.showShort(UnregistedAccountActivity.this,R.string.phone_or_email_format_error);
                                break;

                            case "10901023":
                                T.showShort(UnregistedAccountActivity.this,R.string.email_format_error);
                                break;
                            default:
                                // Unlisted codes show a fixed prefix text followed by the raw
                                // code.
                                T.showShort(UnregistedAccountActivity.this,getResources().getString(2131362837) + result.getError_code());
                                break;
                        }
                    }

                    @Override
                    public void onStart() {
                        showDialog();
                    }
                });
            }
        });
    }

    public void showDialog() {
        // One loading dialog is kept and reused, and it is shown only when not already visible.
        if (null == loadingDialog)
            loadingDialog = new NormalDialog(this);
        if (!loadingDialog.isShowing()) {
            loadingDialog.showLoadingDialog2();
        }

    }
    @Override
    public int getActivityInfo_2() {
        return 154;
    }
}
