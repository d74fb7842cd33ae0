/* Stand-in for the native side of the camera SDK's player (decoder, audio, capture, PTZ channel). */
package com.p2p.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.landalia.global.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaPlayer {
    private static MediaPlayer instance;
    /** Where the native capture writes its frames: the app's screenshot folder. */
    public static String captureDir() {
        return AppConfig.Relese.SCREENSHORT;
    }

    public static boolean audioRecordOpen;
    public boolean mute = true;
    /** Device of the current call (set by P2PHandler.call). */
    public String callId = "";
    /** Commands sent on the PTZ control channel: {cmd, data...}. */
    public final List<int[]> controls = new ArrayList<>();
    public final List<float[]> gestures = new ArrayList<>();
    public boolean flipH, flipV;
    /** Panorama rendering: on, display mode, auto cruise. */
    public boolean panorama, panoAutoCruise;
    public int showMode;
    public int bytesPerSec = 20 * 1024;
    public long pts;

    public static synchronized MediaPlayer getInstance() {
        if (instance == null) instance = new MediaPlayer();
        return instance;
    }

    public static void openAudioRecord() {
        audioRecordOpen = true;
    }

    public void _OnGesture(int type, int value, float x, float y) throws IOException {
        gestures.add(new float[]{type, value, x, y});
    }

    public void native_p2p_hxst_control(int cmd, byte[] data) {
        int[] c = new int[(data == null ? 0 : data.length) + 1];
        c[0] = cmd;
        for (int i = 1; i < c.length; i++) c[i] = data[i - 1];
        controls.add(c);
    }

    /** Swipe pan/tilt: 0 left, 1 right, 2 up, 3 down. */
    public void native_p2p_control(int direction) {
        controls.add(new int[]{-1, direction});
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Writes the current (plain) frame of the device's stream as a JPEG; null on failure. */
    public String captureFrame(String deviceId, int width, int height) {
        File f = new File(captureDir(), deviceId + "_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".jpg");
        return writeFrame(f, width, height) ? f.getPath() : null;
    }

    /** A plain frame (the picture itself is not decoded here). */
    public boolean writeFrame(File f, int width, int height) {
        if (!f.getParentFile().exists() && !f.getParentFile().mkdirs()) return false;
        Bitmap b = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(f)) {
            return b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void _setPanorama(boolean on) throws IOException {
        panorama = on;
    }
}
