package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.landalia.activity.feedback.FeedBackResultActivity;
import com.landalia.utils.T;
import com.dranovio.ieye.R;

/**
 * Help and feedback: takes the user's text, records it in the log (the app has no feedback
 * service) and shows the result screen.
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
                if (TextUtils.isEmpty(text)) {
                    T.showShort(FeedBackActivity.this, R.string.screens_feedback_hint);
                    return;
                }
                Log.i("FeedBack", text);
                startActivity(new Intent(FeedBackActivity.this, FeedBackResultActivity.class));
                finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 100;
    }
}
