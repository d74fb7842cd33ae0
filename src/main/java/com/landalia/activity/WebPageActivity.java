/*
 * Shows a web page in a WebView, with the url, title and WebPageType read from the launch intent.
 * loadUrl does nothing when the url is missing. Otherwise it enables JavaScript, loads the page,
 * keeps link navigation inside the WebView and shows a progress bar while loading. The back key
 * and the header back image step back through WebView history before closing, and for WebPageType
 * 1 a header image opens FeedBackActivity.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranovio.ieye.R;

public class WebPageActivity extends BaseActivity implements View.OnClickListener {
    private WebView webview;
    private String url, title;
    private TextView tx_title, tx;
    private ImageView img_back,iv;
    private Context context;
    private ProgressBar progressBar;
    /**
     * Holds -1 when the extra is absent; only the value 1 changes the header.
     */
    private int WebPageType = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_web_page);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        WebPageType = getIntent().getIntExtra("WebPageType", -1);
        initUI();
    }

    private void initUI() {
        img_back = findViewById(R.id.img_back);
        webview = findViewById(R.id.webview);
        tx_title = findViewById(R.id.tx_title);
        progressBar =  findViewById(R.id.progressBar);
        tx = findViewById(R.id.tx);
        iv = findViewById(R.id.iv);
        img_back.setOnClickListener(this);
        tx.setOnClickListener(this);
        iv.setOnClickListener(this);

        // An empty or missing title keeps the text set in the layout.
        if (!TextUtils.isEmpty(title)){
            tx_title.setText(title);
        }
        loadUrl();
        // tx is hidden in both cases. iv shows the feedback image only for type 1; otherwise it is
        // INVISIBLE, so it keeps its space in the header.
        if (WebPageType == 1){
            tx.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.img_feedback);
            iv.setVisibility(View.VISIBLE);
        }else {
            tx.setVisibility(View.GONE);
            iv.setVisibility(View.INVISIBLE);
        }
    }

    private void loadUrl() {
        if (TextUtils.isEmpty(url)) return;
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().supportZoom();
        webview.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

        webview.loadUrl(url);
        // 点击页面内链接依然在Web内显示
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load each clicked link itself instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
            }
        });
        // 显示网页加载进度
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown on every update and hidden once progress reaches 100.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) { // 返回键
            // Steps back one page while history exists, and closes the screen only from the first
            // page.
            if (webview.canGoBack()) {
                webview.goBack(); // 返回上一个网页
            } else {
                finish();
            }
        } else if(v.getId() == R.id.iv){
            startActivity(new Intent(context,FeedBackActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is history to go back to; otherwise the default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack(); // 返回上一个网页
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getActivityInfo_2() {
        return 102;
    }
}
