/*
 * Copies a file on a background thread, creating missing parent folders. On the main thread it
 * then sends message 1001 with the preset point as arg1, but only when the copy succeeded.
 */
package com.landalia.listener;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a screenshot (params[0]) to a preset point's picture (params[1]); reports the point. */
public class CopyImgaShootTask extends AsyncTask<String, Void, Boolean> {
    private final Handler handler;
    private final int prepoint;

    public CopyImgaShootTask(Handler handler, int prepoint) {
        this.handler = handler;
        this.prepoint = prepoint;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File to = new File(params[1]);
        // The result of mkdirs is ignored; if the folder is still missing, opening the output
        // throws and the task returns false.
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(params[0]); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, and the loop also stops on 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) handler.sendMessage(Message.obtain(handler, 1001, prepoint, 0));
    }
}
