/*
 * Shows a screenshot that, once loaded, appears centred over its parent at full width, plays a
 * shutter sound, and within one second shrinks and slides into a framed thumbnail at the
 * bottom-left corner, then hides itself five seconds after the animation starts. loading() hides
 * the view, picks the scale type and asks the image loader for the picture, and its Glide listener
 * calls setAnimation() when the image is ready. setAnimation() sizes the view, derives the end
 * scale and offsets from the screen size and margins, and runs the animation. When the animation
 * ends, the layout params switch to the thumbnail's size and margins so the view stays where it
 * finished. A shared Handler runs the hide task, and onDetachedFromWindow releases the player and
 * cancels that task.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

public class ScreenshotView extends ImageView {
    Handler handler = new Handler();
    private Context context;
    MediaPlayer mPlayer;
    /**
     * Thumbnail size in pixels; each setAnimation call recomputes height from width and either the
     * image ratio or the screen shape.
     */
    float width = Utils.dip2px(MyApp.app, 66);
    float height = Utils.dip2px(MyApp.app, (float) 38.5);
    /**
     * Ratio of thumbnail width to the view's starting width, used as the end scale on both axes.
     */
    float wScale;
    int leftMargin = Utils.dip2px(MyApp.app, 16);
    int bottomMargin = Utils.dip2px(MyApp.app, 60);
    int borderwidth = Utils.dip2px(MyApp.app, 5);
    int titleHeight = (int) (MyApp.app.getResources().getDimension(R.dimen.title_height));
    Paint paint;
    /**
     * Translation targets: px and py for portrait, lx and ly for landscape, recomputed on each
     * setAnimation call.
     */
    float px, py, lx, ly;
    AnimationSet animatorSet;
    private SoundPool soundPool;//声明一个SoundPool
    private int soundID;//创建某个声音对应的音频ID

    /**
     * Selects which formula setAnimation uses for the portrait vertical offset py.
     */
    public void setIsHXSTDevice(boolean isHXSTDevice) {
        this.isHXST = isHXSTDevice;
    }

    private boolean isHXST = false;

    /**
     * Each constructor runs init(), so the player, scale type and border paint are set up
     * for views built in code and for views inflated from a layout.
     */
    public ScreenshotView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ScreenshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ScreenshotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Prepares the shutter player at 0.3 volume on both channels, and the white stroke paint of
     * width borderwidth that onDraw uses for the frame.
     */
    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        mPlayer = MediaPlayer.create(context, R.raw.photoshutter);
        mPlayer.setVolume(0.3f, 0.3f);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderwidth);
    }

    private void initVoice() {
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入最多播放音频数量,
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             *第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             */
            soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }

        /**
         *第一个参数：Context context：上下文
         * 第二个参数：int resId, ：音频资源id
         * 第三个参数：int priority：音频的优先级，虽然文档说明这个参数没有效果，但是还是给它设置成1
         */
        soundID = soundPool.load(context, R.raw.photoshutter, 1);
    }

    private void playvoice() {
        if (soundPool != null) {
            //第一个参数：int soundID ：音频的id
            //第二个参数：float leftVolume：左声道音量
            //第三个参数：float rightVolume：右声道音量
            //第四个参数：int priority：优先级，跟加载时的优先级功能相同，设置1
            //第五个参数：int loop：是否循环播放，0-不循环 -1-循环
            //第六个参数：float rate：设置播放的比率，从0.5-2，表示 半速至双速
            soundPool.play(soundID, 0.3f, 0.3f, 1, 0, 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image so the frame lies on top; a stroke is centred on the rectangle's
        // edge, so part of borderwidth falls outside the clip.
        canvas.drawRect(canvas.getClipBounds(), paint);
    }

    private int screenOrientation;

    public void setAnimation(final int screenOrientation, float ratio) {
        this.screenOrientation = screenOrientation;
        setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏模式
            height = (int) width / ratio;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // A full-width box of the same ratio: a 1080 px wide screen with ratio 16/9 gives 607
            // px.
            params.height = (int) (MyApp.SCREENWIGHT / ratio);
            // Thumbnail width over screen width makes the full-width view end exactly
            // thumbnail-wide, for example 198 / 1080 ≈ 0.18.
            wScale = width / MyApp.SCREENWIGHT;
        } else {
            //横屏模式
            height = width * MyApp.SCREENWIGHT / MyApp.SCREENHIGHT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Here the scale divides by SCREENHIGHT, which plays the role of the view's width
            // while it fills the parent.
            wScale = width / MyApp.SCREENHIGHT;
        }
        setLayoutParams(params);

        //竖屏模式偏移
        px = -(MyApp.SCREENWIGHT / 2 - leftMargin - width / 2);
        if (isHXST) {
            py = MyApp.SCREENHIGHT * 3 / 8 - titleHeight - bottomMargin - height * 2;
        } else {
            py = MyApp.SCREENHIGHT * 2 / 5 - titleHeight * 2 / 5 - bottomMargin - height / 2;
        }
        //横屏模式偏移
        lx = -(MyApp.SCREENHIGHT / 2 - leftMargin - width / 2);
        // A positive value moves the landscape thumbnail down, toward its resting place
        // bottomMargin above the bottom edge.
        ly = MyApp.SCREENWIGHT / 2 - bottomMargin - height / 2;

        // false lets each child keep its own interpolator rather than sharing the set's; both
        // children run together for the 1000 ms set below.
        animatorSet = new AnimationSet(false);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, wScale, 1f, wScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        TranslateAnimation translateAnimation;
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            translateAnimation = new TranslateAnimation(0f, px, 0f, py);
        } else {
            translateAnimation = new TranslateAnimation(0f, lx, 0f, ly);
        }

        animatorSet.addAnimation(scaleAnimation);
        animatorSet.addAnimation(translateAnimation);

        animatorSet.setDuration(1000);
        animatorSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation moves only the drawing, not the layout, so without this the
                // view would jump back to the centre at full size; the new params match the box
                // where the animation ended.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.width = (int) width;
                params.height = (int) height;
                params.leftMargin = leftMargin;
                params.bottomMargin = bottomMargin;
                setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ScreenshotView.this.startAnimation(animatorSet);
        // Any exception from the player is printed and does not stop the animation or the hide
        // timer.
        try {
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing first means repeated calls restart the five-second timer instead of queuing
        // several hide tasks.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5 * 1000);
    }

    public void loading(String path, final int screenOrientation, final float ratio) {
        // The view stays invisible until the image arrives; the orientation and ratio are passed
        // on unchanged to setAnimation.
        setVisibility(View.INVISIBLE);

        //横竖屏处理，竖屏铺满，横屏按比例
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏
            setScaleType(ScaleType.FIT_XY);
        } else {
            //横屏
            setScaleType(ScaleType.CENTER_CROP);
        }

        RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                // Returning false leaves error handling to Glide; setAnimation is not called, so
                // the view stays invisible.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                // Returning false below lets Glide still place the drawable in this view, so the
                // animation starts as the image appears.
                setAnimation(screenOrientation, ratio);
                return false;
            }
        };
        ImageLoaderUtils.getInstance(MyApp.app).loadMonitorScreenShot(path, ScreenshotView.this, requestListener);
    }

    /**
     * Shared hide task; GONE also gives up the thumbnail's layout space.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ScreenshotView.this.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayer != null) {
            mPlayer.release();
        }
        // Cancelling the task keeps a pending hide from running on a view that has left the
        // window.
        handler.removeCallbacks(runnable);
    }
}
