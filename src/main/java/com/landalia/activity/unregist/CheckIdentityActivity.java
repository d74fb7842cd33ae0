/*
 * Asks the user for their password before cancelling the account. The reason type and description
 * arrive in the intent and are forwarded unchanged to HttpSend.accountCancel together with the
 * trimmed password. Typing switches the Next button between its enabled and disabled looks, Next
 * opens a confirmation dialog, and only that dialog's OK button sends the request. The request's
 * onStart shows a shared loading dialog that onError and onNext both dismiss, and the result code
 * then selects a toast, a session error broadcast or the success screen.
 */
package com.landalia.activity.unregist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.landalia.activity.BaseActivity;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.dranovio.ieye.R;

public class CheckIdentityActivity extends BaseActivity {
    private ImageView back_btn;
    private Button next_btn;
    private EditText et_pwd;
    private CheckBox cb_eye;
    private Intent intent;
    /**
     * The real gate for Next: setOnClickListener makes a view clickable again, so the onClick
     * guard on this flag, not setClickable, blocks taps while the field is empty.
     */
    private boolean clickable;
    private int reasonType;
    private String reasonDesc;
    private NormalDialog normalDialog;
    private NormalDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_identify);
        // Starts false because the password field begins empty and no text change has happened
        // yet.
        clickable = false;
        initView();
        initData();
    }

    @Override
    public int getActivityInfo_2() {
        return 155;
    }

    private void initView() {
        next_btn = (Button) findViewById(R.id.next_btn);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        cb_eye = (CheckBox) findViewById(R.id.cb_eye);
        back_btn = (ImageView) findViewById(R.id.back_btn);
    }

    private void initData() {
        intent = getIntent();
        // ReasonType defaults to 0 when absent and ReasonDesc may be null; both go to the request
        // unchanged.
        reasonType = intent.getIntExtra("ReasonType", 0);
        reasonDesc = intent.getStringExtra("ReasonDesc");
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickable){
                    showImportentTipDialog();
                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables Next, whitespace included; e.g. three spaces enable
                // it, but the OK handler trims them away and refuses to send.
                if(TextUtils.isEmpty(s)){
                    next_btn.setClickable(false);
                    clickable = false;
                    next_btn.setBackground(getResources().getDrawable(R.drawable.shape_next_default));
                }else{
                    clickable = true;
                    next_btn.setClickable(true);
                    next_btn.setBackground(getResources().getDrawable(R.drawable.shape_next));
                }
            }
        });

        cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches put the cursor at the trimmed length, e.g. for "abc  " it lands
                // after c and before the spaces; that length never exceeds the text length, so the
                // index stays in range.
                if(isChecked){
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String pwd = et_pwd.getText().toString().trim();
                    et_pwd.setSelection(pwd.length());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String pwd = et_pwd.getText().toString().trim();
                    et_pwd.setSelection(pwd.length());
                }
            }
        });
    }

    private void showImportentTipDialog() {
        // A new dialog is built on every tap of Next; the field only holds the most recent one.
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
                String pwd = et_pwd.getText().toString().trim();
                // Re-checked after trimming, since the watcher enables Next for whitespace-only
                // input.
                if(TextUtils.isEmpty(pwd)){
                    Toast.makeText(CheckIdentityActivity.this, getResources().getString(R.string.passwd_not_empty),Toast.LENGTH_LONG).show();
                    return;
                }
                // The request runs asynchronously; onStart opens the loading dialog, and onError
                // and onNext each close it before reporting.
                HttpSend.getInstance().accountCancel(pwd, reasonType, reasonDesc, new SubscriberListener<HttpResult>() {
                    @Override
                    public void onError(String _ErrMsg, Throwable e) {
                        if (null != loadingDialog && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }

                        T.showShort(CheckIdentityActivity.this, getResources().getString(R.string.net_error_tip));
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        if (null != loadingDialog && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // A server toast command takes priority: its text is shown and the error
                        // code is not examined.
                        if (Utils.isTostCmd(result)){
                            T.showLong(CheckIdentityActivity.this, Utils.GetToastCMDString(result));
                            return;
                        }
                        // e.g. "0" opens the success screen while this activity stays on the
                        // stack, "10902012" broadcasts the session id error action, and the other
                        // listed codes map to fixed messages.
                        switch (result.getError_code()){
                            case "10902012":
                                Intent intent1 = new Intent();
                                intent1.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                                MyApp.app.sendBroadcast(intent1);
                                break;

                            case "0":
                                Intent intent = new Intent(CheckIdentityActivity.this, UnregistedSuccessActivity.class);
                                startActivity(intent);
                                break;

                            case "999":
                                T.showShort(CheckIdentityActivity.this,R.string.other_was_checking);
                                break;

                            case "10902011":
                                T.showShort(CheckIdentityActivity.this,R.string.account_no_exist);
                                break;

                            case "10902003":
                                T.showShort(CheckIdentityActivity.this,R.string.password_error);
                                break;

                            case "10901022":
                                T.showShort(CheckIdentityActivity.this,R.string.phone_or_email_format_error);
                                break;

                            case "10901023":
                                T.showShort(CheckIdentityActivity.this,R.string.email_format_error);
                                break;
                            default:
                                // Unlisted codes are shown with the raw code appended to a fixed
                                // prefix text, so unexpected server codes still produce a message.
                                T.showShort(CheckIdentityActivity.this,getResources().getString(2131362837) + result.getError_code());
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
        // Created lazily and kept, so every request reuses one loading dialog; the isShowing check
        // stops a second show while it is open.
        if (null == loadingDialog)
            loadingDialog = new NormalDialog(this);
        if (!loadingDialog.isShowing()) {
            loadingDialog.showLoadingDialog2();
        }

    }
}
