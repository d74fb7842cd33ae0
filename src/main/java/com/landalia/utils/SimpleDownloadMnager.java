/*
 * Downloads a URL to dir/fileName on a new thread for each call, streaming 8 KB chunks and
 * reporting start, progress, finish or error to the listener. onStart runs on the caller's thread
 * before the worker starts. All other callbacks are posted to the main thread through one Handler,
 * in the order they happen. The shared instance holds no per-download state, so several downloads
 * may run at once, each with its own listener.
 */
package com.landalia.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** Downloads one URL into a folder on a worker thread; the listener is told on the main thread. */
public class SimpleDownloadMnager {
    public interface OnFileDownloadListener {
        void onStart();

        void onDownloading(long progress, long total);

        void onError(Throwable throwable);

        void onFinished();
    }

    private static SimpleDownloadMnager instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized SimpleDownloadMnager getInstance() {
        if (instance == null) {
            instance = new SimpleDownloadMnager();
        }
        return instance;
    }

    public void dwonload(final String url, final String dir, final String fileName, final OnFileDownloadListener l) {
        // Runs synchronously, so it comes before every posted callback.
        l.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File folder = new File(dir);
                    // mkdirs returns false when the folder already exists, so its result is
                    // ignored. A real failure shows up as an exception when the file is opened.
                    folder.mkdirs();
                    URLConnection c = new URL(url).openConnection();
                    // This is -1 when the server sends no length, so listeners must check total
                    // before dividing by it.
                    final long total = c.getContentLengthLong();
                    long done = 0;
                    // try-with-resources closes both streams before onFinished or onError is
                    // posted.
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(new File(folder, fileName))) {
                        byte[] buf = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, which ends the loop.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            // A final copy is needed because the posted runnable runs later, when
                            // done may have grown. Each post carries the count at that moment.
                            final long d = done;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onDownloading(d, total);
                                }
                            });
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onFinished();
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
