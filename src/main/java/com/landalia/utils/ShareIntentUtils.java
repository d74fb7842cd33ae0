package com.landalia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Shares a saved file with the apps that take its kind ("video" or "image"). */
public class ShareIntentUtils {
    public static void shareVideo(Context context, File file, String kind) {
        Intent share = new Intent(Intent.ACTION_SEND).setType(kind + "/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(Intent.createChooser(share, "share"));
    }
}
