package com.landalia.listener;

/** A payment's course: start, then cancel or error, the result ("SUCC", "FAIL", "CANCEL"), then completed. */
public interface PayListener extends BaseListener {
    void onStart();

    void onPayFinished(String result);

    void onCancel();
}
