/*
 * Grabs the frame of a video file nearest the VideoView's current playback position and returns a
 * copy of it, or null when the file cannot be read.
 */
package com.landalia.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

public class CaptureBitmapUtils {
	private static final String TAG = "CaptureBitmapUtils";
	public static Bitmap getCurrentVideoBitmap(String audioPath,
			VideoView full_videoview) {

		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			mmr.setDataSource(audioPath, map);
			// getCurrentPosition is in milliseconds and getFrameAtTime takes microseconds, hence
			// the 1000L factor: 2500 ms becomes 2,500,000 µs; OPTION_CLOSEST picks the nearest
			// frame rather than only a sync frame.
			bitmap = mmr.getFrameAtTime(full_videoview.getCurrentPosition()*1000L,
					MediaMetadataRetriever.OPTION_CLOSEST);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "ex:" + e.getCause() + "," + e.getMessage());
		} catch (RuntimeException e) {
			Log.e(TAG, "ex:" + e.getCause() + "," + e.getMessage());
		} finally {
			try {
				// Released in finally so the retriever's native resources are freed even when
				// reading fails.
				mmr.release();
			} catch (Exception e) {
				Log.e(TAG, "ex:" + e.getCause() + "," + e.getMessage());
			}
		}
		if(bitmap==null) {
			Log.e(TAG, "bitmap is null");
			return null;
		}
		return Bitmap.createBitmap(bitmap);
	}
}
