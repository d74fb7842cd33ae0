/*
 * Wraps a WebView created in code and fills the frame with it. Page events from its WebViewClient
 * and WebChromeClient go to an optional WebViewCallback and WebPageListener. Callers set the URL
 * with setCurWebUrl; startCallback then stores the callback and loads it, and refresh reloads the
 * same URL, also from the error cover's button. loadFailed is cleared when a page starts and set
 * on an error, so onPageFinished hides the cover only after a load without errors. releaseWebview
 * nulls the WebView field, after which goBack, addJavascriptInterface and getWebTitle without a
 * cached title dereference null.
 */
package com.landalia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/**
 * A WebView with the page's progress, title and errors passed to a WebViewCallback. With
 * NetErrorConfig.DEFAULT_BUTTON a failed page is covered by a message and a reload button.
 */
public class CommWebView extends FrameLayout {

    public enum NetErrorConfig {
        DEFAULT_BUTTON
    }

    private WebView webView;
    private View errorView;
    private NetErrorConfig netErrorConfig;
    private WebViewCallback callback;
    private String curWebUrl;
    private String webTitle;
    private boolean loadFailed;

    public CommWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CommWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset at each start so an earlier failure does not keep the cover up after a
                // successful reload.
                loadFailed = false;
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also runs after a failed load, so the flag keeps the cover
                // visible in that case.
                if (!loadFailed && errorView != null) {
                    errorView.setVisibility(GONE);
                }
                if (callback != null) {
                    callback.onPageFinished();
                }
                if (pageListener != null) {
                    pageListener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadFailed = true;
                // Only DEFAULT_BUTTON shows the built-in cover. With no config set, only the
                // callback, if any, hears of the error.
                if (netErrorConfig == NetErrorConfig.DEFAULT_BUTTON) {
                    showErrorView();
                }
                if (callback != null) {
                    callback.onError(errorCode, description, failingUrl);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Cached so that getWebTitle can prefer it. Until a title arrives, getWebTitle
                // asks the WebView instead.
                webTitle = title;
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setNetErrorConfig(NetErrorConfig config) {
        this.netErrorConfig = config;
    }

    /** Sets the page to load; startCallback or refresh loads it. */
    public CommWebView setCurWebUrl(String url) {
        this.curWebUrl = url;
        return this;
    }

    public String getCurWebUrl() {
        return curWebUrl;
    }

    @SuppressLint("JavascriptInterface")
    public CommWebView addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
        return this;
    }

    /** Sets the callback and loads the current URL. */
    public CommWebView startCallback(WebViewCallback callback) {
        this.callback = callback;
        refresh();
        return this;
    }

    public void refresh() {
        // With no URL set, or after releaseWebview, refresh does nothing.
        if (curWebUrl != null && webView != null) {
            webView.loadUrl(curWebUrl);
        }
    }

    public String getWebTitle() {
        return webTitle != null ? webTitle : webView.getTitle();
    }

    public WebView getWebview() {
        return webView;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /** Destroys the WebView; call once the owner is finished with it. */
    public void releaseWebview() {
        if (webView != null) {
            // The view is removed from the layout before it is stopped and destroyed. Clearing the
            // field makes refresh and canGoBack see null and do nothing.
            removeView(webView);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    private void showErrorView() {
        // The cover is built once on the first error and reused. Later errors only make it visible
        // again.
        if (errorView == null) {
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundColor(0xFFFFFFFF);
            // The cover is clickable so touches on it do not reach the WebView beneath.
            box.setClickable(true);
            TextView msg = new TextView(getContext());
            msg.setText(R.string.net_error);
            box.addView(msg);
            Button reload = new Button(getContext());
            reload.setText(R.string.webview_reload);
            reload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads curWebUrl. The cover stays until a page finishes without an error.
                    refresh();
                }
            });
            box.addView(reload);
            errorView = box;
            // Added after the WebView, so it draws on top of it and fills the frame.
            addView(errorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(VISIBLE);
    }

    private WebPageListener pageListener;

    public CommWebView setPageListener(WebPageListener listener) {
        this.pageListener = listener;
        return this;
    }
}
