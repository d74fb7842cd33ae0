/*
 * Encodes a non-empty string as a QR code and paints it into a new ARGB_8888 Bitmap of exactly the
 * requested size, one int per pixel with no row padding. Null or empty input, or an encoding
 * failure, yields null instead of a bitmap.
 */
package com.landalia.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrcodeWithNoStrideUtil {

    //zxing
    public static Bitmap createQRCode(String url, int widthPix,int heightPix) {
        try {
            if (url == null || "".equals(url)) {
                return null;
            }
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 字符转码格式设置
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M); // 容错级别设置
            // A zero margin leaves no blank border around the symbol inside the bitmap.
            hst.put(EncodeHintType.MARGIN, 0); // 空白边距设置
            QRCodeWriter writer = new QRCodeWriter();

            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, widthPix,heightPix, hst);
            // Row-major buffer: pixel (x, y) sits at y * widthPix + x, so in a 200x200 code (3, 2)
            // lands at index 403.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++){
                for (int x = 0; x < widthPix; x++) {

                    if (matrix.get(x, y)){
                        // Set modules become opaque black and clear ones opaque white.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else{
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride passed is widthPix, which matches the buffer layout above; a different
            // stride would shear the image.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
