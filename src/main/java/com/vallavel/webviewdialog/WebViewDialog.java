package com.vallavel.webviewdialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.landalia.CommWebView;
import com.landalia.widget.BaseDialog;

/**
 * A dialog showing one web page. The page set with loadUrl starts loading when the dialog is
 * shown, so JavaScript interfaces added before show() are in place for it.
 */
public class WebViewDialog extends BaseDialog {
    private final FrameLayout container;
    private final CommWebView webView;
    private boolean playAnimate = true;

    public WebViewDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        container = new FrameLayout(context);
        webView = new CommWebView(context);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
    }

    /** Space in px between the screen edges and the page: left/right, then top/bottom. */
    public void setMargin(int horizontal, int vertical) {
        container.setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void loadUrl(String url) {
        webView.setCurWebUrl(url);
    }

    public void setPlayAnimate(boolean playAnimate) {
        this.playAnimate = playAnimate;
    }

    public CommWebView getWebView() {
        return webView;
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(playAnimate ? android.R.style.Animation_Dialog : 0);
        }
        super.show();
        webView.refresh();
    }
}
