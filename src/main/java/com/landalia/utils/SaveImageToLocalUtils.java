/*
 * Copies a remote image to a local file by two routes. save() streams the URL over
 * HttpURLConnection on a plain thread and reports progress as messages to an internal Handler.
 * downLoadIv() lets Glide fetch the image into its cache on an RxJava io thread; copy() then
 * duplicates that file to the target path and reports through an OnSaveListener. Both routes
 * create missing parent directories and the target file before writing, and overwrite an existing
 * file.
 */
package com.landalia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**保存图片到本地的工具类
 */

public class SaveImageToLocalUtils {
    /**
     * Message codes posted by save(): START first, then ERROR on failure, and COMPLETE once the
     * streams are closed.
     */
    private static final int START_MSG = 1;
    private static final int ERROR_MSG = 2;
    private static final int COMPLETE_MSG = 3;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object, and that thread needs a Looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_MSG:
                    //开始了
                    break;
                case ERROR_MSG:
                    //下载发生了错误错误
                    break;
                case COMPLETE_MSG:
                    //下载完成了
                    break;
            }
        }
    };
    /**
     * 把图片保存到本地
     * @param url 网络图片地址
     * @param localPath 保存到本地的文件地址
     *
     */
    public void save(final String url, final String localPath){
        // START is posted on the caller's thread before any network work; the download itself runs
        // on a new thread.
        handler.sendEmptyMessage(START_MSG);
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url_;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                HttpURLConnection connection;
                BufferedInputStream bis = null;
                try {
                    url_ = new URL(url);
                    connection = (HttpURLConnection) url_.openConnection();
                    // Allows 10 s to connect and 5 s between reads.
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setDoOutput(false);
                    connection.connect();
                    inputStream = connection.getInputStream();
                    File file = new File(localPath);
                    if (!file.exists()){
                        // getParentFile() is null for a bare file name, so localPath is expected
                        // to include a directory.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    fileOutputStream = new FileOutputStream(file);
                    bis = new BufferedInputStream(inputStream);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = bis.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The finally block still runs after this, so a failed download posts ERROR
                    // and then COMPLETE. If closing also fails, a second ERROR is posted instead
                    // of COMPLETE.
                    handler.sendEmptyMessage(ERROR_MSG);
                } finally {
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        handler.sendEmptyMessage(COMPLETE_MSG);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(ERROR_MSG);
                    }
                }
            }
        }).start();
    }
    /**
     * onStart fires synchronously on the caller's thread. onError and onComplete fire later on a
     * worker thread, so a listener that touches views has to switch to the main thread itself.
     */
    public void downLoadIv(final Context context, final String url, final String localPath, final OnSaveListener listener){
        if (listener!=null){
            listener.onStart();
        }
        Observable observable = Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                // Integer.MIN_VALUE for both sizes asks Glide for the original, unscaled image.
                // get() blocks until the cache file is ready, which is why the work is subscribed
                // on Schedulers.io().
                File file = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE,Integer.MIN_VALUE)
                        .get();
                e.onNext(file);
                e.onComplete();
            }
        });
        // Results are consumed on a fresh thread, so the file copy also stays off the caller's
        // thread. Errors from the download, or an IOException while creating the target, reach the
        // Throwable consumer and then onError.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File sourceFile) throws IOException {// 把下载的缓存文件复制到本地路径
                        File destFile = new File(localPath);
                        if (!destFile.exists()) {
                            destFile.getParentFile().mkdirs();
                            destFile.createNewFile();
                        }
                        copy(sourceFile, destFile, listener);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }
    public void copy(File sourceFile, File destFile, OnSaveListener listener) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
        } catch (Exception e) {
            // A failed copy calls onError, and the finally block then still closes the streams and
            // calls onComplete.
            if (listener!=null){
                listener.onError();
            }
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (listener != null) {
                    listener.onComplete();
                }
            } catch (IOException e) {
                // If closing throws, onComplete is skipped and onError is reported instead.
                if (listener!=null){
                    listener.onError();
                }
                e.printStackTrace();
            }
        }
    }
    /**
     * Callbacks for downLoadIv and copy: onStart once, then onError and/or onComplete in the order
     * copy() produces.
     */
    public interface OnSaveListener{
        void onStart();
        void onError();
        void onComplete();
    }

}
