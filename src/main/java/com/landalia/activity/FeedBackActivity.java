/*
 * Sends the user's feedback text through HttpSend and acts on the reply. Error code "0" opens the
 * result screen and closes this one. "10902012" broadcasts a session error. Any other code, or a
 * failed request, shows the operator error with that code.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.landalia.activity.feedback.FeedBackResultActivity;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

/**
 * Help and feedback: sends the user's text to the account service and shows the result screen.
 */
public class FeedBackActivity extends BaseActivity {
    private EditText et_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_entry);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_feedback.getText().toString().trim();
                // The text is trimmed first, so whitespace alone counts as empty.
                if (TextUtils.isEmpty(text)) {
                    T.showShort(FeedBackActivity.this, R.string.screens_feedback_hint);
                    return;
                }
                HttpSend.getInstance().feedback(text, new SubscriberListener<HttpResult>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        switch (result.getError_code()) {
                            case "0":
                                startActivity(new Intent(FeedBackActivity.this, FeedBackResultActivity.class));
                                finish();
                                break;
                            case "10902012":
                                // Sent from the application context; this screen stays open with
                                // the text kept.
                                MyApp.app.sendBroadcast(new Intent("com.dranovio.ieye.SESSION_ID_ERROR"));
                                break;
                            default:
                                T.showShort(FeedBackActivity.this, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                                break;
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e) {
                        // The failure's code is shown in the same message as an unknown reply
                        // code.
                        T.showShort(FeedBackActivity.this, Utils.getErrorWithCode(R.string.operator_error, code));
                    }
                });
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 100;
    }
}
