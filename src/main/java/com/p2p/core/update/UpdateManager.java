package com.p2p.core.update;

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
    public void downloadApk(android.content.Context context, android.os.Handler handler, String dir, String name, String url) {
        downing = true;
        java.io.File out = new java.io.File(android.os.Environment.getExternalStorageDirectory(), dir + "/" + name);
        out.getParentFile().mkdirs();
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            int total = c.getContentLength(), done = 0;
            try (java.io.InputStream in = c.getInputStream(); java.io.OutputStream os = new java.io.FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                    done += n;
                    if (total > 0) handler.sendMessage(handler.obtainMessage(17, done * 100 / total, 0));
                }
            }
            handler.sendEmptyMessage(18);
        } catch (java.io.IOException | RuntimeException e) {
            handler.sendEmptyMessage(19);
        } finally {
            downing = false;
        }
    }

    /** The SDK's version check: asks the cloud whether it offers a newer app. */
    public boolean checkUpdate(android.content.Context context, String threeNum) {
        return com.p2p.core.P2PSpecial.HttpSend.getInstance().newestApp != null;
    }

    public String getUpdateDescription(android.content.Context context, String threeNum) {
        return com.p2p.core.P2PSpecial.HttpSend.getInstance().newestAppMsg;
    }

    public String getUpdateDescription_en(android.content.Context context, String threeNum) {
        return com.p2p.core.P2PSpecial.HttpSend.getInstance().newestAppMsg;
    }
}
