package com.jwsd.libzxing;

/** Result of a QR code scan. */
public interface OnQRCodeListener {
    void onCompleted(String result);

    void onError(Throwable throwable);

    void onCancel();
}
