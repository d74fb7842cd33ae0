/*
 * Plays the shutter sound from a lazily created MediaPlayer held by a single process-wide
 * instance. start() reuses the same player on later calls. release() frees it, so the next start()
 * builds a new one from the given context.
 */
package com.landalia.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.dranovio.ieye.R;

/**截屏的时候播放声音的工具类
 */

public class ScreenShutSoundUtils {
    private MediaPlayer mediaPlayer;
    private static ScreenShutSoundUtils mScreenShutSoundUtils;
    private ScreenShutSoundUtils() {

    }
    public static ScreenShutSoundUtils getInstance() {
        synchronized (ScreenShutSoundUtils.class) {
            if (mScreenShutSoundUtils == null) {
                mScreenShutSoundUtils = new ScreenShutSoundUtils();
            }
        }
        return mScreenShutSoundUtils;
    }
    public void start(Context context){
        if(mediaPlayer==null){
            mediaPlayer = MediaPlayer.create(context, R.raw.photoshutter);
        }
        mediaPlayer.start();
    }
    public void release(){
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
