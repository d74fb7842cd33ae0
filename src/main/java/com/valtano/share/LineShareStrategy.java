/*
 * Hands text, links and images to the LINE app with ACTION_SEND intents that are limited to its
 * package and started from the application context. A link is sent as plain text. An image is
 * first inserted into the device media store to obtain a content Uri. None of the methods invoke
 * the callback they receive.
 */
package com.valtano.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.vallavel.elog.ELog;
import com.landalia.global.MyApp;
import com.valtano.ThirdPartyCallback;

public class LineShareStrategy implements IThirdPartyShareStrategy {


    @Override
    public void onSharePic(String picUrl, ThirdPartyCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(picUrl);
        sharePic2Line(bitmap);
    }

    @Override
    public void onShareText(String text, ThirdPartyCallback callback) {
        ELog.hdl("分享文本了");
        shareText2Line(text);
    }

    @Override
    public void onShareLink(String url, String title, String description, ThirdPartyCallback callback) {
        shareText2Line(url);
    }

    public void shareText2Line(String text) {
        ELog.hdl("分享到LINE了" + text);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("jp.naver.line.android");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK is required because the intent is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.app.startActivity(intent);
    }

    public void sharePic2Line(Bitmap contentBitmap) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("jp.naver.line.android");
        // insertImage returns null when the insert fails; the bitmap is then recycled and LINE is
        // not opened.
        String insertedUrl = MediaStore.Images.Media.insertImage(MyApp.app.getContentResolver(), contentBitmap, null, null);
        if (insertedUrl == null) {
            if (contentBitmap != null) {
                contentBitmap.recycle();
            }
            return;
        }
        // The media store string is parsed into the content Uri that LINE reads the image from.
        Uri contentUri = Uri.parse(insertedUrl);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setType("image/jpeg");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.app.startActivity(intent);
        // The bitmap is recycled only after startActivity, once the media store has written its
        // own stored image.
        contentBitmap.recycle();
    }


    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {

    }
}
