/*
 * Decodes the image at params[0] on a background thread and draws the text bitmap centred along
 * its top edge. It then writes the image back to the same path as a JPEG at quality 90. The
 * handler gets message 1000 on the main thread whether or not this worked.
 */
package com.landalia.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;

/** Draws a text bitmap (the camera clock) onto the top of a screenshot; then reports 1000. */
public class DrawTextImageTask extends AsyncTask<String, Void, Boolean> {
    private final Handler handler;
    private final Bitmap text;

    public DrawTextImageTask(Handler handler, Bitmap text, Context context) {
        this.handler = handler;
        this.text = text;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Bitmap src = BitmapFactory.decodeFile(params[0]);
        // An unreadable or missing file gives null from decodeFile, so the task ends with false.
        if (src == null) return false;
        if (text != null) {
            // A decoded bitmap is immutable by default, so the drawing goes on a mutable ARGB_8888
            // copy.
            Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
            // For example, a 1280-wide image and a 400-wide text bitmap put the text at x = 440, y
            // = 0.
            new Canvas(out).drawBitmap(text, (out.getWidth() - text.getWidth()) / 2f, 0, null);
            try (FileOutputStream fo = new FileOutputStream(params[0])) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, fo);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        handler.sendEmptyMessage(1000);
    }
}
