package com.landalia.listener;

/** Tells the host whether to offer its clear-all button. */
public interface OnClearMessageListener {
    void onShowClearBtn();

    void onHideClearBtn();
}
