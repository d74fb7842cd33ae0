package com.landalia.activity.vas.cloudservice;

import android.os.Bundle;
import android.webkit.WebView;

import com.landalia.activity.BaseActivity;

/** The value-added service pages (buy cloud storage or cloud alarms), shown from the "url" extra. */
public class ValueAddedWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public int getActivityInfo_2() {
        return 130;
    }
}
