/*
 * Wraps a PanoView and shows either an image (MediaDateType 0) or a video (1) from DateFilePath in
 * it, reporting events to one onLocalPanoStateListner. setPlayerParems() supplies the path, type,
 * device type and texture size. When the PanoView reports ready, a video gets its MediaPlayer and
 * the PanoView's SurfaceTexture, and then the listener is told. NextMedia() loads the image or
 * hands the path to the player, which prepares asynchronously. onPrepared starts playback and a
 * one-second progress ticker; completion, releaseMedia() or detach stop the ticker.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.raltara.pano.PanoListener;
import com.raltara.pano.PanoView;
import com.p2p.core.utils.MyUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LocalCloudPanoPlayView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private PanoView panoView;
    private MediaPlayer mp;
    private SurfaceTexture texture;
    private onLocalPanoStateListner localPanoStateListner;
    private String DateFilePath = "";
    private int MediaDateType;
    /**
     * Device type used by setDefaultPanoMode until setPlayerParems supplies another.
     */
    private int DeviceType = 33;
    private static final String TAG = "LocalPanoPlayView";
    /**
     * Video texture size passed to PanoView.setTextureSize in onPanoReady; set by
     * setPlayerParems(int[]).
     */
    private int w,h;
    private Disposable disposable;
    private Surface surface;

    public LocalCloudPanoPlayView(Context context) {
        this(context, null);
    }

    public LocalCloudPanoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalCloudPanoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSDK(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeds every gesture to this layout's own touch handling first, so its click listener
        // sees taps even when the PanoView child consumes them. Returning super's result still
        // lets the children receive the events.
        onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    public void initSDK(Context context) {
        panoView = new PanoView(context);
        addView(panoView);
        panoView.setPanoListener(panoListener);
        setOnClickListener(this);
    }

    public PanoView getPanoView(){
        return panoView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置播放方式、设备类型、等参数
     * @param panparems
     * @param MediaType 媒体类型
     * @param deviceType 设备类型
     */
    public void setPlayerParems(String panparems,int MediaType,int deviceType){
        DateFilePath = panparems;
        MediaDateType = MediaType;
        DeviceType = deviceType;
    }

    public void setPlayerParems(int[] ints){
        // Reads ints[0] as width and ints[1] as height, so the array needs at least two values.
        // Set these before the PanoView reports ready, since onPanoReady reads them.
        w = ints[0];
        h = ints[1];
    }

    /**
     * 获取MediaPlayer
     * @return
     */
    public MediaPlayer getMediaplayer(){
        // Creates the player lazily; after releaseMediaplayer() sets mp to null, the next call
        // builds a fresh one.
        if (mp == null)
            mp = new MediaPlayer();
        return mp;
    }

    /**
     * 重新播放：图片直接加载，视频则重置Mediaplayer，重新设置路径（或网址）后异步准备播放。
     * @return
     */
    public boolean NextMedia(){
        // For a video, mp and texture come from onPanoReady; before that, initMediaplayer only
        // logs an error when mp is null. Returns false only when setting the data source throws
        // IOException.
        setDefaultPanoMode(DeviceType);
        if (MediaDateType == 0){
            panoView.loadImage(DateFilePath);
            return true;
        }else{
            try {
                initMediaplayer(DateFilePath,texture);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void initMediaplayer(String path, SurfaceTexture texture) throws IOException {
        if (mp != null){
            // reset() puts a reused player back to idle so setDataSource is allowed again. The
            // previous Surface is released before the texture is wrapped anew, so at most one
            // Surface is held.
            mp.reset();
            mp.setDataSource(path);
            if (surface != null)
                surface.release();
            surface = new Surface(texture);
            mp.setSurface(surface);
            mp.prepareAsync();
            mp.setOnPreparedListener(preparedListener);
            mp.setOnCompletionListener(completionListener);
        }else{
            Log.e(TAG,"mediaplayer's instence may be null,please check it!");
        }
    }

    private void releaseMediaplayer(){
        if (mp!= null){
            mp.reset();
            mp.release();
            mp=null;
        }
    }

    private void getSurfaceTexture(){
        texture = panoView.getSurfaceTexture();
    }

    private PanoListener panoListener = new PanoListener() {
        @Override
        public void onPanoReady() {
            setDefaultPanoMode(DeviceType);
            if (MediaDateType == 0){

            }else if (MediaDateType == 1){
                // Video only: makes sure a player exists and takes the PanoView's texture, so
                // NextMedia can later attach a Surface to it.
                getMediaplayer();
                getSurfaceTexture();
                panoView.setTextureSize(w,h);
            }
            if (localPanoStateListner != null)
                localPanoStateListner.onPanoReady(LocalCloudPanoPlayView.this,MediaDateType);
        }

        @Override
        public void onFrameReady() {

        }

        @Override
        public void onImageLoaded(int i, String s) {
            if (localPanoStateListner != null)
                localPanoStateListner.onImageLoaded(i,s);
        }

        @Override
        public void onImageSaved(int i, String s) {

        }
    };

    public void setDefaultPanoMode(int deviceType){
        // Chooses between two PanoView show modes depending on whether MyUtils.is180Pano accepts
        // deviceType. Runs on ready and before each NextMedia.
        if (MyUtils.is180Pano(deviceType)) {
            panoView.setShowMode(6);
        } else {
            panoView.setShowMode(5);
        }
    }

    /**
     * 停止播放，释放播放器
     */
    public void releaseMedia(){
        // Stops the ticker first, so the listener gets no progress ticks after the player is
        // released.
        ProgressStop();
        releaseMediaplayer();
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback begins as soon as asynchronous preparation finishes; the listener then gets
            // playStar.
            MediaStart();
            if (localPanoStateListner != null)
                localPanoStateListner.playStar(mp);
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            ProgressStop(); //停止播放进度刷新
            if (localPanoStateListner != null)
                localPanoStateListner.playEnd(mp);
        }
    };

    /**
     * 开始播放进度刷新，每秒回调一次
     */
    private void ProgressStart() {
        // Disposing the previous ticker keeps only one running when MediaStart is called again.
        // interval ticks off the main thread, and observeOn moves the listener call onto it. The
        // first tick comes after one second.
        if (disposable != null &&! disposable.isDisposed()){
            disposable.dispose();
        }
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (localPanoStateListner != null)
                            localPanoStateListner.onProgressChange(LocalCloudPanoPlayView.this,MediaDateType,MediaCurrentPosition());
                    }
                });
    }

    /**
     * 停止播放进度刷新,停止视频播放时调用此方法.
     */
    private void ProgressStop() {
        // dispose() on an already disposed subscription has no further effect, so completion,
        // release and detach may all call this.
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the ticker stops on detach; the player stays until releaseMedia().
        ProgressStop();
    }

    /**
     * 开始、继续播放
     */
    public void MediaStart(){
        if (mp != null) {
            mp.start();
        }
        // Reports the state after start(). The ticker starts even when mp is null, and then
        // reports position 0.
        checkPlaying();
        ProgressStart();
    }

    /**
     * 暂停播放
     */
    public void MediaPause(){
        if (mp != null){
            mp.pause();
        }
        checkPlaying();
    }

    /**
     *
     * @return 总时长(秒数)
     */
    public int MediaDuration(){
        int duration = 0;
        if (mp != null) {
            // Whole seconds, rounded toward zero: 90500 ms gives 90, and getDuration's -1 for an
            // unknown duration gives 0.
            duration = mp.getDuration() / 1000;
        }
        return duration;
    }

    /**
     *
     * @return 当前播放进度(秒数)
     */
    public int MediaCurrentPosition(){
        int position = 0;
        if (mp != null) {
            position = mp.getCurrentPosition() / 1000;
        }
        return position;
    }

    /**
     * 移动到指定进度的时间位置
     * @param currentTime 秒数
     */
    public void MediaSeekTo(int currentTime){

        if (mp!=null) {
            // Converts seconds to ms, e.g. 75 gives 75000. It also resumes playback, but without
            // checkPlaying or restarting the ticker.
            mp.seekTo(currentTime * 1000);
            mp.start();
        }
    }
    /**
     * 正在播放？
     * @return
     */
    public boolean MediaisPlaying(){
        boolean ispalying = false;
        if (mp != null)
            ispalying = mp.isPlaying();
        return ispalying;
    }

    @Override
    public void onClick(View v) {
        if (localPanoStateListner != null)
            localPanoStateListner.viewOnclick(this,MediaDateType);
    }

    private void checkPlaying(){
        if (null != mp && null != localPanoStateListner) {
            localPanoStateListner.onPlayStateChange(mp.isPlaying());
        }
    }

    public interface onLocalPanoStateListner {

        /**
         *  视频开始播放回调
         * @param mPlayer
         */
        void playStar(MediaPlayer mPlayer);

        /**
         * 视频播放结束
         * @param mPlayer
         */
        void playEnd(MediaPlayer mPlayer);

        /**
         * 中心部件被点击
         * @param view
         */
        void viewOnclick(LocalCloudPanoPlayView view,int type);

        /**
         * 播放进度改变
         * @param currentTime
         */
        void onProgressChange(LocalCloudPanoPlayView view,int type,int currentTime);

        /**
         * 播放状态更改
         * @param isPlaying
         */
        void onPlayStateChange(boolean isPlaying);

        /**
         * 加载图片完成
         * @param code
         * @param message
         */
        void onImageLoaded(int code, String message);

        /**
         * 有限判断:地图已准备好
         * @param view
         * @param type
         */
        void onPanoReady(LocalCloudPanoPlayView view,int type);

    }

    public void setLocalPanoStateListner(onLocalPanoStateListner localPanoStateListner) {
        this.localPanoStateListner = localPanoStateListner;
    }



    // Set when onPause stops a playing video, so that onResume plays it on.
    private boolean pausedByScreen;

    public void onPause() {
        // A second onPause before onResume finds the player already paused and clears the flag, so
        // onResume then leaves it paused.
        pausedByScreen = MediaisPlaying();
        if (pausedByScreen) {
            MediaPause();
        }
    }

    public void onResume(){
        if (pausedByScreen) {
            pausedByScreen = false;
            MediaStart();
        }
    }

}
