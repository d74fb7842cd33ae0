package com.jwsd.libzxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.landalia.utils.QrcodeWithNoStrideUtil;

/** Front of the QR code library: draws a text as a QR code. */
public class QRCodeManager {
    private static final QRCodeManager INSTANCE = new QRCodeManager();

    public static QRCodeManager getInstance() {
        return INSTANCE;
    }

    public Bitmap createQRCode(String text, int width, int height) {
        return QrcodeWithNoStrideUtil.createQRCode(text, width, height);
    }

    // ---- scanning a code with the phone's camera ----

    public enum SupportDecodeType {
        SUPPORT_QRCODE, SUPPORT_ALL
    }

    private int requestType;
    private SupportDecodeType decodeType = SupportDecodeType.SUPPORT_QRCODE;

    public QRCodeManager with(Activity activity) {
        return this;
    }

    public QRCodeManager setReqeustType(int requestType) {
        this.requestType = requestType;
        return this;
    }

    public QRCodeManager setSupportDecodeType(SupportDecodeType type) {
        this.decodeType = type;
        return this;
    }

    /** Reads what the camera sees: onCompleted with the text, onError if unreadable, onCancel if nothing. */
    public void scanningQRCode(final OnQRCodeListener listener) {
        final String seen = PhoneCamera.take();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (seen == null) {
                    listener.onCancel();
                } else if (seen.equals(PhoneCamera.UNREADABLE)) {
                    listener.onError(new IllegalArgumentException("unreadable code"));
                } else {
                    listener.onCompleted(seen);
                }
            }
        });
    }

    /** Results come straight to the listener here, so there is nothing to forward. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
