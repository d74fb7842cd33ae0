/*
 * Shows a bottom popup with save and cancel actions for an image whose URL is set beforehand
 * through setDownloadUrl. Tapping save starts a background DownloadAsyncTask and closes the popup
 * at once. The task opens the URL, decodes the stream into a Bitmap and passes it to
 * saveImageToGallery, which writes one fixed JPEG file on external storage. It reuses that file
 * instead if the file is less than a day old. Back on the main thread, the task reports the result
 * with a toast and asks the media scanner to index the file.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SaveImagePopWindow extends BasePopWindow implements View.OnClickListener {

	private TextView saveImageIV;
	private TextView cancelIV;
	private Context mContext;
	private View contentView;

	private String downloadUrl = null;
	private String filePath;
	// 分享图片超过一天没过更新 时间 强制更新
	public static final int FORCE_DOWNLOAD_PICTURE_TIME_INTERVAL = 24 * 60 * 60 * 1000;
	/**
	 * Kept across taps so that a save tap while a download is still running is ignored rather than
	 * started twice.
	 */
	DownloadAsyncTask downloadTask = null;

	/**
	 * Tapping save does nothing but dismiss unless setDownloadUrl was called first with a
	 * non-empty URL.
	 */
	public SaveImagePopWindow(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_save_image_popup, null);
		setContentView(contentView);
		initComponet();
		setAnimationStyle(R.style.dialog_bottom_anim);
	}

	private void initComponet() {
		saveImageIV = contentView.findViewById(com.dranovio.ieye.R.id.save);
		cancelIV = contentView.findViewById(com.dranovio.ieye.R.id.cancel);
		saveImageIV.setOnClickListener(this);
		cancelIV.setOnClickListener(this);
	}

	/**
	 * 设置下载图片的地址
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.dranovio.ieye.R.id.save:
				// The popup is dismissed right after the task starts; the download keeps running
				// and reports later through toasts on mContext.
				if (!TextUtils.isEmpty(downloadUrl)) {
					downloadPicture();
				}
				dismiss();
				break;
			case com.dranovio.ieye.R.id.cancel:
				dismiss();
				break;
		}
	}

	private void downloadPicture() {
		if (TextUtils.isEmpty(downloadUrl)) {
			return;
		}

		// A RUNNING task is left alone, so repeated taps never queue a second download.
		if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}

		// An AsyncTask instance can execute only once, so a FINISHED one is replaced; a PENDING
		// one is reused as is.
		if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
			downloadTask = new DownloadAsyncTask();
		}

		downloadTask.execute(new String[] {downloadUrl});
	}

	/**
	 * 保存bitmap到本地 已存在且未超过一天直接返回路径 否则写入sd卡
	 */
	private String saveImageToGallery(Bitmap bmp) {
		// BitmapFactory.decodeStream yields null when the bytes are not a decodable image, which
		// ends as the failure toast.
		if (bmp == null) {
			return null;
		}

		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(), "screenshot" + "/gwellqrcode_web");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		// The name is fixed, so every save targets the same file and a rewrite overwrites the
		// previous image.
		String fileName = "gwellqrcode" + ".jpg";
		File file = new File(appDir, fileName);

		boolean fileExist = file.exists();

		boolean isSaveFile = false;
		// 图片超过一天就要保存
		if (fileExist) {
			// Example: a file last modified 25 hours ago has age 90,000,000 > 86,400,000 and is
			// rewritten; at 2 hours old it is kept, the new bitmap is not written and the old
			// file's path is returned.
			if (System.currentTimeMillis() - file.lastModified() > FORCE_DOWNLOAD_PICTURE_TIME_INTERVAL) {
				isSaveFile = true;
			}
		}

		if (!fileExist || isSaveFile) {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// When writing fails, a non-empty file left from an earlier save is still reported
				// as the result, so the caller shows success.
				if (file != null && file.exists() && file.length() > 0) {
					return file.getAbsolutePath();
				} else {
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (file != null && file.exists() && file.length() > 0) {
					return file.getAbsolutePath();
				} else {
					return null;
				}
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * doInBackground runs off the main thread; onPostExecute runs on the main thread and may touch
	 * mContext and show toasts.
	 */
	class DownloadAsyncTask extends AsyncTask<String, Void, String> {

		@Override protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtils.isEmpty(result)) {
				T.show(mContext, mContext.getString(com.dranovio.ieye.R.string.save_failure), 2000);
			} else {
				try {
					File file = new File(result);
					// Only the bare file name is handed over, not the directory.
					Utils.saveImgToGallery(file.getName());

					// 最后通知图库更新
					mContext.sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					T.showShort(mContext,
							mContext.getResources().getString(R.string.picture_save_success) + "/screenshot"
									+ "/gwellqrcode_web");
				} catch (Exception e) {
					e.printStackTrace();
					T.show(mContext, mContext.getString(com.dranovio.ieye.R.string.save_failure), 2000);
				}
			}
		}

		/*
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override protected String doInBackground(String... params) {
			String imgUrl = params[0];
			try {
				URL u = new URL(imgUrl);
				// 得到输入流
				InputStream is = u.openConnection().getInputStream();
				// 获取字节流
				BufferedInputStream bis = new BufferedInputStream(is);
				// Network, decode and save share one try block, so any IOException from opening or
				// reading the URL returns null and leads to the failure toast.
				String path = saveImageToGallery(BitmapFactory.decodeStream(bis));
				is.close();
				bis.close();
				return path;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

}
