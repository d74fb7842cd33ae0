package com.landalia;

/** Told the URL of each page a CommWebView finishes loading. */
public interface WebPageListener {
    void onPageFinished(String url);
}
