/*
 * A singleton that downloads an app package over HTTP and reports progress and result to a
 * Handler, with a flag telling whether a download is running. The update check and the
 * descriptions only read values HttpSend already holds.
 */
package com.p2p.core.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.p2p.core.P2PSpecial.HttpSend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The app's update download. */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();
    private boolean downing;

    public static UpdateManager getInstance() {
        return instance;
    }

    public boolean getIsDowning() {
        return downing;
    }

    public void setIsDowning(boolean downing) {
        this.downing = downing;
    }

    /** Downloads the app to external storage's dir/name, where the installer takes it; messages 17 (arg1 percent), 18 done, 19 failed. */
    public void downloadApk(Context context, Handler handler, String dir, String name, String url) {
        // This blocks until the download ends, so call it off the main thread; on the main thread
        // Android's network check throws, and the catch reports that as message 19.
        downing = true;
        File out = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        out.getParentFile().mkdirs();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            int total = c.getContentLength(), done = 0;
            try (InputStream in = c.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                    done += n;
                    // Long arithmetic avoids overflow on large files: 500,000 of 2,000,000 bytes
                    // gives 25. An unknown length (-1) sends no progress messages.
                    if (total > 0) handler.sendMessage(handler.obtainMessage(17, (int) (done * 100L / total), 0));
                }
            }
            handler.sendEmptyMessage(18);
        } catch (IOException | RuntimeException e) {
            handler.sendEmptyMessage(19);
        } finally {
            // The flag is cleared on success and on failure alike.
            downing = false;
        }
    }

    /** The SDK's version check: asks the cloud whether it offers a newer app. */
    public boolean checkUpdate(Context context, String threeNum) {
        // Returns true when HttpSend holds a newest app; no request is made here.
        return HttpSend.getInstance().newestApp != null;
    }

    public String getUpdateDescription(Context context, String threeNum) {
        return HttpSend.getInstance().newestAppMsg;
    }

    public String getUpdateDescription_en(Context context, String threeNum) {
        // Returns the same text as getUpdateDescription.
        return HttpSend.getInstance().newestAppMsg;
    }
}
