/*
 * Opens the system chooser to send an image or video file to another app. The stream Uri is a
 * MediaStore content Uri when both the app's target SDK and the device are at API 24 or higher,
 * and a plain file Uri otherwise.
 */
package com.landalia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/**
 * 第三方app分享图片
 */
public class ShareUtils {
    /**
     * 分享图片到有安装的第三方app
     * @param context
     * @param imagePath 图片路径
     * @param contentDescription 图片描述
     * @param isMediaType image/*  video/*是多媒体的类型
     */
    public static void sharePicToAppInstalled(Context context, String imagePath, String contentDescription,boolean isMediaType) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // true means image and false means video; the same flag picks the MediaStore table used
        // below.
        if (isMediaType){
            shareIntent.setType("image/*");
        }else {
            shareIntent.setType("video/*");
        }
        try {
            Uri uri;
            //适配android7.0
            int androidL=24;
            if ((context.getApplicationInfo().targetSdkVersion >= androidL && Build.VERSION.SDK_INT >= androidL)){
                if (isMediaType) {
                    // insertImage adds the image at imagePath to the shared image store and
                    // returns its content Uri as a string.
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, contentDescription, null));
                } else {
                    ContentValues values = new ContentValues();
                    // Video entries are registered by file path and description rather than copied
                    // through insertImage.
                    values.put(MediaStore.Video.Media.DATA, imagePath);
                    values.put(MediaStore.Video.Media.DESCRIPTION, contentDescription);
                    uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }
            }else {
                uri=Uri.fromFile(new File(imagePath));
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (Exception e) {
            // Any failure leaves the intent without EXTRA_STREAM, but the chooser is still
            // launched below.
            e.printStackTrace();
        }
        context.startActivity(Intent.createChooser(shareIntent, "share"));
    }
}
