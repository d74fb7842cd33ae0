package com.jwsd.libzxing;

import android.graphics.Bitmap;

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
}
