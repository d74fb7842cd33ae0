/*
 * Runs one download at a time on a named background thread. It reads the playlist at url, resolves
 * each non-blank line not starting with # against it as a segment URL, and then streams the
 * segments in order into saveFilePath, overwriting that file. onStart runs on the caller's thread;
 * progress, success and error callbacks are posted to the main thread. running is shared across
 * threads: stop clears it, and the worker checks it before each segment.
 */
package com.vallavel.m3u8;

import android.os.Handler;
import android.os.Looper;

import com.vallavel.m3u8.bean.OnDownloadListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Downloads an HLS playlist's segments, joined into one transport-stream file. */
public class M3U8DownloadTask {
    private final String id;
    private String saveFilePath;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    public M3U8DownloadTask(String id) {
        this.id = id;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public void download(final String url, final OnDownloadListener l) {
        // A second call while a download is running reports an error synchronously to the new
        // listener and leaves the running download untouched.
        if (running) {
            l.onError(new IllegalStateException("Task isRunning"));
            return;
        }
        running = true;
        l.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL base = new URL(url);
                    List<URL> segments = new ArrayList<>();
                    // Relative segment lines resolve against the playlist URL, so a bare file name
                    // points into the playlist's own directory.
                    try (BufferedReader r = new BufferedReader(new InputStreamReader(base.openStream(), "UTF-8"))) {
                        for (String line; (line = r.readLine()) != null; ) {
                            line = line.trim();
                            if (!line.isEmpty() && !line.startsWith("#")) {
                                segments.add(new URL(base, line));
                            }
                        }
                    }
                    File file = new File(saveFilePath);
                    // saveFilePath must be set and have a parent directory; otherwise the
                    // NullPointerException this throws is reported through onError.
                    file.getParentFile().mkdirs();
                    long bytes = 0;
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int i = 0; i < segments.size(); i++) {
                            // stop takes effect only between segments. Returning here closes the
                            // file and leaves the partial data in it, and neither onSuccess nor
                            // onError is called.
                            if (!running) {
                                return;
                            }
                            try (InputStream in = segments.get(i).openStream()) {
                                for (int n; (n = in.read(buf)) > 0; ) {
                                    out.write(buf, 0, n);
                                    bytes += n;
                                }
                            }
                            // Copied into finals for the posted Runnable. bytes accumulates across
                            // segments, so after segments of 100 and 200 bytes the second post
                            // reports 300 with done 2.
                            final int done = i + 1;
                            final long b = bytes;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onProgress(b);
                                    l.onDownloading(b, segments.size(), done);
                                }
                            });
                        }
                    }
                    // Cleared before success is posted, so isRunning is already false inside
                    // onSuccess and a new download can be started from there.
                    running = false;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    // A failure that happens after stop is not reported, because the caller has
                    // already cancelled.
                    if (!running) {
                        return;
                    }
                    running = false;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onError(e);
                        }
                    });
                }
            }
        }, "m3u8-" + id).start();
    }
}
