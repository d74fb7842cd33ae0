/*
 * Shares a video file through the system chooser, exposing it as a content URI from the app's
 * FileProvider.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Hands a file to the apps that take it (the system chooser). */
public class ShareIntentUtils {
    public static void shareVideo(Context context, File file, String title) {
        // The authority must match a FileProvider declared as the package name plus
        // ".externalFileProvider" that covers this file's folder. Otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".externalFileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without the read grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
