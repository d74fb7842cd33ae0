package com.landalia.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Object a web page reaches as a JavaScript interface. Page calls arrive on the WebView's bridge
 * thread and are handed to the main thread.
 */
public class VasJsInterface {

    public interface OnVasJsInterfaceMethod {
        void closeDialog();

        void toCommWebView(String address);
    }

    private final OnVasJsInterfaceMethod method;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VasJsInterface(Context context, OnVasJsInterfaceMethod method) {
        this.method = method;
    }

    @JavascriptInterface
    public void closeDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                method.closeDialog();
            }
        });
    }

    @JavascriptInterface
    public void toCommWebView(final String address) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                method.toCommWebView(address);
            }
        });
    }
}
