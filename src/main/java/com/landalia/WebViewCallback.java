/*
 * Callback base class with empty default handlers for web page start, progress, finish and errors.
 */
package com.landalia;

public abstract class WebViewCallback {
    public void onError(int errorCode, String errorMsg, String failUrl) {
    }

    public void onStart() {
    }

    public void onPageFinished() {
    }

    public void onProgress(int newProgress) {

    }
}
