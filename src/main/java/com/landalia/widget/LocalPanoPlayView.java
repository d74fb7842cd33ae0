/*
 * Shows either a still image or a video inside a PanoView that fills this layout, depending on the
 * media type given to setPlayerParems. When the PanoView reports it is ready, panoListener sets
 * the show mode. For video it also creates the PLMediaPlayer, takes the pano's SurfaceTexture and
 * sets the texture size. NextMedia then loads the image, or wraps that texture in a Surface and
 * prepares the player asynchronously. When preparation completes, playback starts and a one-second
 * RxJava ticker reports the position to the registered listener until completion, release or
 * detach. For video, NextMedia has to wait for onPanoReady, because the texture is fetched only
 * there.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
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
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RequiresApi(api = 14)
public class LocalPanoPlayView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private static final String TAG = "LocalPanoPlayView";


    private String DateFilePath = "";      // 影像data的存储路径
    private int MediaDateType;       // 媒体类形，0：图片,1：视频
    /**
     * Device type used to choose the show mode until setPlayerParems replaces it.
     */
    private int DeviceType = 33;

    /**
     * Width and height handed to panoView.setTextureSize in onPanoReady; both stay 0 unless
     * setPlayerParems(int[]) runs before the pano is ready.
     */
    private int w;
    private int h;

    private PanoView panoView;        // 全景播放view
    private PLMediaPlayer mp;         // 视频播放
    private SurfaceTexture texture;
    private Surface surface;
    private onLocalPanoStateListner localPanoStateListner;  // 界面回调


    public LocalPanoPlayView(Context context) {
        this(context, null);
    }

    /**
     * Each event is first passed to this layout's own onTouchEvent, so the click listener set in
     * initSDK can react to touches that land on the child PanoView; the super call still decides
     * whether children receive the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }


    public LocalPanoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalPanoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSDK(context);
    }

    public void initSDK(Context context) {
        panoView = new PanoView(context);
        addView(panoView);
        panoView.setPanoListener(panoListener);
        this.setOnClickListener(this);
    }

    public PanoView getPanoView() {
        return panoView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Set when onPause stops a playing video, so that onResume plays it on.
    private boolean pausedByScreen;

    /**
     * Only a video that was actually playing is paused and flagged, so onResume will not start a
     * video the user had paused themselves.
     */
    public void onPause() {
        pausedByScreen = MediaisPlaying();
        if (pausedByScreen) {
            MediaPause();
        }
    }

    public void onResume() {
        if (pausedByScreen) {
            pausedByScreen = false;
            MediaStart();
        }
    }

    /**
     * Only stores the values; nothing is shown until NextMedia is called.
     */
    public void setPlayerParems(String dateFilePath, int meiaDateType, int deviceType) {
        DateFilePath = dateFilePath;
        MediaDateType = meiaDateType;
        DeviceType = deviceType;
    }

    /**
     * Expects at least two entries, width first and height second; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setPlayerParems(int[] WH) {
        w = WH[0];
        h = WH[1];
    }

    /**
     * Creates the player lazily and returns the same instance until releaseMediaplayer sets mp
     * back to null.
     */
    public PLMediaPlayer getMediaplayer() {
        if (mp == null) {
            mp = new PLMediaPlayer(context);
        }
        return mp;
    }

    private PanoListener panoListener = new PanoListener() {
        @Override
        public void onPanoReady() {

            setDefaultPanoMode(DeviceType);

            // 视频
            if (MediaDateType == 1) {
                getMediaplayer();
                getSurfaceTexture();
                panoView.setTextureSize(w, h);

            }

            if (localPanoStateListner != null) {
                localPanoStateListner.onPanoReady(LocalPanoPlayView.this, MediaDateType);
            }
        }

        @Override
        public void onImageLoaded(int viewId, String pictureInfo) {
            if (localPanoStateListner != null) {
                localPanoStateListner.onImageLoaded(viewId, pictureInfo);
            }

        }

        @Override
        public void onFrameReady() {

        }

        @Override
        public void onImageSaved(int i, String s) {
        }
    };

    // 图片、视频更换
    public boolean NextMedia() {

        setDefaultPanoMode(DeviceType);

        if (MediaDateType == 0) {
            panoView.loadImage(DateFilePath);
            return true;
        } else {
            try {
                initMediaplayer(DateFilePath, texture);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * On the first call surface is null, so the player created in onPanoReady gets the source
     * directly. Later calls replace both the player and the Surface, and the new Surface wraps the
     * same pano texture each time.
     */
    public void initMediaplayer(String path, SurfaceTexture texture) throws IOException {
        if (mp != null) {
            if (surface != null) {
                // A player that already had a source is replaced before loading the next one.
                releaseMediaplayer();
                getMediaplayer();
                // The old Surface is freed here because a new Surface replaces it a few lines
                // below.
                surface.release();
            }
            mp.setDataSource(path);
            surface = new Surface(texture);
            mp.setSurface(surface);
            mp.prepareAsync();
            mp.setOnPreparedListener(preparedListener);
            mp.setOnCompletionListener(completionListener);

        } else {
            Log.e(TAG, "mediaplayer's instence may be null,please check it!");
        }
    }

    /**
     * onPrepared starts playback, which also reports the play state and starts the progress
     * ticker, and then passes the player to playStar.
     */
    private PLOnPreparedListener preparedListener = new PLOnPreparedListener() {

        @Override
        public void onPrepared(int arg0) {
            MediaStart();

            if (localPanoStateListner != null) {
                localPanoStateListner.playStar(mp);
            }
        }
    };

    /**
     * The ticker is stopped before playEnd, so no further position reports follow the end
     * callback.
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {

        @Override
        public void onCompletion() {
            ProgressStop();

            if (localPanoStateListner != null) {
                localPanoStateListner.playEnd(mp);
            }

        }
    };

    /**
     * Setting mp to null makes every Media* method a no-op and lets getMediaplayer build a new
     * player.
     */
    private void releaseMediaplayer() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    private void getSurfaceTexture() {
        texture = panoView.getSurfaceTexture();
    }

    public void setDefaultPanoMode(int deviceType) {
        // 180度全景用模式6，其余用模式5
        if(MyUtils.is180Pano(deviceType)){
            panoView.setShowMode(6);
        }else{
            panoView.setShowMode(5);
        }
    }

    /**
     * Afterwards mp is null, so a later video NextMedia loads nothing until getMediaplayer is
     * called again.
     */
    public void releaseMedia(){
        ProgressStop();
        releaseMediaplayer();
    }


    private Disposable disposable;

    // 播放时 进度更新
    private void ProgressStart() {
        // The previous subscription is disposed first; otherwise two MediaStart calls, such as
        // start and then resume, would fire onProgressChange twice per second.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The first tick arrives after one second and then one arrives every second; observeOn
        // delivers each tick on the main thread, carrying the position in whole seconds.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (localPanoStateListner != null) {
                            localPanoStateListner.onProgressChange(LocalPanoPlayView.this, MediaDateType, MediaCurrentPosition());
                        }
                    }
                });
    }

    private void ProgressStop() {
        if (disposable != null) {
            disposable.dispose();
        }

    }


    /**
     * Detaching stops only the ticker; the player is not released here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ProgressStop();
    }

    // 视频播放器方法
    public void MediaStart() {
        if (mp != null) {
            mp.start();
        }
        checkPlaying();
        ProgressStart();
    }

    /**
     * Pausing does not stop the ticker, so progress keeps reporting the paused position.
     */
    public void MediaPause() {
        if (mp != null) {
            mp.pause();
        }
        checkPlaying();
    }


    /**
     * Milliseconds are truncated to seconds, for example 90500 ms becomes 90.
     */
    public int MediaDuration() {
        if (mp != null) {
            return (int) (mp.getDuration() / 1000);
        }
        return 0;
    }

    public int MediaCurrentPosition() {
        if (mp != null) {
            return (int) (mp.getCurrentPosition() / 1000);
        }
        return 0;
    }

    /**
     * progress is in seconds, so 45 seeks to 45000 ms. Playback then resumes even if it was
     * paused, without a play-state report or a ticker restart.
     */
    public void MediaSeekTo(int progress) {
        if (mp != null) {
            mp.seekTo(progress * 1000);
            mp.start();
        }
    }

    public boolean MediaisPlaying() {
        if (mp != null) {
            return mp.isPlaying();
        }
        return false;
    }


    public interface onLocalPanoStateListner {

        void onImageLoaded(int viewId, String pictureInfo);

        void playStar(PLMediaPlayer mp);

        void playEnd(PLMediaPlayer mp);

        void onProgressChange(LocalPanoPlayView v, int MediaDateType, int currentPosition);

        void onPanoReady(LocalPanoPlayView v, int MediaDateType);

        void viewOnclick(LocalPanoPlayView v, int MediaDateType);

        void onPlayStateChange(boolean play);
    }

    public void setLocalPanoStateListner(onLocalPanoStateListner localPanoStateListner) {
        this.localPanoStateListner = localPanoStateListner;
    }

    @Override
    public void onClick(View v) {
        if (localPanoStateListner != null) {
            localPanoStateListner.viewOnclick(this, MediaDateType);
        }
    }

    /**
     * Reports only when both a player and a listener exist.
     */
    private void checkPlaying() {
        if (mp != null) {
            if (localPanoStateListner != null) {

                localPanoStateListner.onPlayStateChange(mp.isPlaying());
            }
        }
    }

}
