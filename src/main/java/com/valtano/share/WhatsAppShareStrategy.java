/*
 * Builds ACTION_SEND intents addressed to the WhatsApp package and starts them from the
 * application context. Pictures are first copied into MediaStore to get a content URI; links and
 * text are sent as plain text.
 */
package com.valtano.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.landalia.global.MyApp;
import com.valtano.ThirdPartyCallback;

/**
 * Shares through an ACTION_SEND intent aimed at the WhatsApp package, as LineShareStrategy does
 * for LINE. The callback is never called.
 */
public class WhatsAppShareStrategy implements IThirdPartyShareStrategy {
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    @Override
    public void onSharePic(String picUrl, ThirdPartyCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(picUrl);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WHATSAPP_PACKAGE);
        // insertImage saves the bitmap into the shared image store and returns its content URI as
        // text; null means nothing is shared.
        String insertedUrl = MediaStore.Images.Media.insertImage(MyApp.app.getContentResolver(), bitmap, null, null);
        if (insertedUrl == null) {
            return;
        }
        Uri contentUri = Uri.parse(insertedUrl);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setType("image/jpeg");
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.app.startActivity(intent);
        // The bitmap is recycled only after MediaStore has its copy.
        bitmap.recycle();
    }

    @Override
    public void onShareLink(String url, String title, String description, ThirdPartyCallback callback) {
        // Only the URL is sent; the title and description are not.
        shareText(url);
    }

    @Override
    public void onShareText(String text, ThirdPartyCallback callback) {
        shareText(text);
    }

    private void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WHATSAPP_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.app.startActivity(intent);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {

    }
}
