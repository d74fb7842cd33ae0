/*
 * Shows a screenshot as a thumbnail that shrinks into the corner. loading() hands the URL to the
 * image loader, and the loader's success callback runs setAnimation(). setAnimation() first lays
 * the view out full width and centred. Over one second it then scales the view by wScale and moves
 * it toward the bottom-left margins, plays the shutter sound through mPlayer, and schedules
 * runnable to hide the view five seconds later. When the animation ends, the layout params are
 * rewritten to the thumbnail size and position. onDraw adds a white frame, and
 * onDetachedFromWindow releases the player and cancels the pending hide.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

public class LineVedioScreenshotView extends ImageView {
	Handler handler = new Handler();
	float width = Utils.dip2px(MyApp.app, 66);//图片初始大小
	float height = Utils.dip2px(MyApp.app, 38.5f);//TODO 这里的值要看大图的ratio 而定了
	int leftMargin = Utils.dip2px(MyApp.app, 16); //整体左边的边距
	int bottomMargin = Utils.dip2px(MyApp.app, 60); //整体底部的边距

	/**
	 * Translation targets in px for the animation, measured from the view's centred start: px/py
	 * are used in portrait, lx/ly in landscape. wScale is the thumbnail width divided by the full
	 * width the view starts at.
	 */
	float px;
	float py;
	float lx;
	float ly;
	float wScale;

	int borderwidth = Utils.dip2px(MyApp.app, 5); //绘制边框的阔度
	Paint paint;

	/**
	 * Hides the view. setAnimation removes and re-posts it, so each new screenshot gets a full
	 * five seconds before it is hidden.
	 */
	Runnable runnable  = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
		}
	};
	MediaPlayer mPlayer;
	private int soundID;
	private SoundPool soundPool;
	AnimationSet animatorSet;
	private int viewHeight;
	int titleHeight = (int) MyApp.app.getResources().getDimension(R.dimen.title_height);
	private Context context;

	/**
	 * Each constructor runs init(), which creates mPlayer and paint. viewheight is the parent
	 * height used for the portrait vertical offset.
	 */
	public LineVedioScreenshotView(Context context, int viewheight) {
		super(context);
		viewHeight = viewheight;
		this.context = context;
		init();

	}


	public LineVedioScreenshotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LineVedioScreenshotView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public void setBottomMargin(int bot){
		bottomMargin = bot;
	}
	private void init(){
		setScaleType(ScaleType.CENTER_CROP);
		mPlayer = MediaPlayer.create(context,R.raw.photoshutter);
		mPlayer.setVolume(0.3f,0.3f);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderwidth);
	}

	/**
	 * Builds a SoundPool with two streams on the system stream type, using the builder on API 21+
	 * and the older constructor before that. It loads the shutter sound and keeps the returned id
	 * in soundID for playvoice().
	 */
	private void initVoice() {
		final int maxStreams = 2;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			SoundPool.Builder builder = new SoundPool.Builder();
			//传入音频数量
			builder.setMaxStreams(maxStreams);
			//AudioAttributes是一个封装音频各种属性的方法
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			//设置音频流的合适属性
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
			builder.setAudioAttributes(attrBuilder.build());
			soundPool = builder.build();
		}else {
			/**
			 * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
			 * 第二个参数：int streamType：AudioManager中描述的音频流类型
			 *第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
			 */
			soundPool = new SoundPool(maxStreams,AudioManager.STREAM_SYSTEM,5);
		}
		//第一个参数Context:程序的上下文环境
		//第二个参数rawId:音频资源ID
		//第三个参数priority:音频的优先级,暂不支持,传1
		soundID = soundPool.load(context, R.raw.photoshutter, 1);
	}

	/**
	 * Does nothing until initVoice() has created soundPool; otherwise plays soundID once (loop 0)
	 * at normal rate, with 0.3 volume on each channel.
	 */
	private void playvoice(){
		if (soundPool != null) {
			/**
			 * 3.播放音频，相对于play()还有一个autoLoop：是否循环播放，0不循环，
			 * -1循环，注意和priority区分     最后一个参数：播放比率，0.5~2,相当于0.5~2倍速播放。
			 * resID:音频文件ID
			 * leftVolume：左声道音量
			 * rightVolume：右声道音量
			 * priority：播放优先级，一般设为1
			 * loop：是否循环播放,0不循环播放，-1一直循环播放，其他数字代表要播放多少次
			 * rate：播放速率，0.5-2.0，0.5代表半速，1代表正常，2.0代表2倍速
			 */
			soundPool.play(soundID,0.3f,0.3f,1,0,1.0f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//画一个空心长方形
		Rect rect = canvas.getClipBounds();
		canvas.drawRect(rect,paint);

	}

	/**
	 * Runs once the image is set, because loading() calls it from onResourceReady. Portrait
	 * example with width 198px, ratio 16/9 and SCREENWIGHT 1080: height = 198 / 1.78 ≈ 111, the
	 * start height is 1080 / 1.78 ≈ 607, and wScale = 198 / 1080 ≈ 0.18.
	 */
	public void setAnimation(int screenOrientation, float ratio) {
		setVisibility(VISIBLE);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// The cast binds to width alone, so the division by ratio is still done in float.
			height = (int) width / ratio;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = (int) (MyApp.SCREENWIGHT/ratio);
			wScale = width / MyApp.SCREENWIGHT;
		} else {
			// Landscape keeps the SCREENWIGHT:SCREENHIGHT proportion, e.g. 198 × 1080 / 1920 ≈
			// 111.
			height = width * MyApp.SCREENWIGHT / MyApp.SCREENHIGHT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			wScale = width / MyApp.SCREENHIGHT;
		}
		setLayoutParams(params);

		// Offsets move the view's centre, since scaling pivots on it: the centre goes from
		// mid-span to leftMargin + width/2. With SCREENWIGHT 1080, leftMargin 48 and width 198: px
		// = -(540 - 48 - 99) = -393.
		px = -(MyApp.SCREENWIGHT / 2 - leftMargin - width / 2);
		// Positive, i.e. downward, to bottomMargin + height/2 above the parent bottom. viewHeight
		// is 0 unless the (Context, int) constructor set it.
		py = (viewHeight / 2.0f - bottomMargin - height / 2);

		// Landscape swaps the spans: SCREENHIGHT is used horizontally and SCREENWIGHT vertically.
		lx = -(MyApp.SCREENHIGHT / 2 - leftMargin - width / 2);
		ly = (MyApp.SCREENWIGHT / 2 - bottomMargin - height / 2);
		// false lets each child keep its own interpolator; the 1000 ms duration set on the set
		// applies to both children.
		animatorSet = new AnimationSet(false);
		ScaleAnimation animation = new ScaleAnimation(1.0f, wScale, 1.0f, wScale,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		TranslateAnimation a2 = null;
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // 按照手机的方向来处理图片的动画效果，不按照图片的方向来进行处理
			a2 = new TranslateAnimation(0, px, 0, py);
		} else {
			a2 = new TranslateAnimation(0, lx, 0, ly);
		}
		animatorSet.addAnimation(animation);
		animatorSet.addAnimation(a2);

		animatorSet.setDuration(1000);
		animatorSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Animation transforms are not kept after the end, so the thumbnail position is
				// made real in the layout. The params from the start keep CENTER_IN_PARENT and
				// gain the align rules, thumbnail size and margins.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.width = (int)width;
				layoutParams.height = (int)height;
				layoutParams.leftMargin = leftMargin;
				layoutParams.bottomMargin = bottomMargin;
				setLayoutParams(layoutParams);
			}
		});

		startAnimation(animatorSet);
		mPlayer.start();
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable,5000);
	}

	/**
	 * 加载画面
	 *
	 * @param url
	 * @param screenOrientation
	 * @param ratio
	 */
	public void loading(String url, final int screenOrientation, final float ratio) {
		// Stays INVISIBLE until the image is ready, when setAnimation() makes it VISIBLE. If
		// loading fails, the view stays invisible and nothing animates.
		setVisibility(INVISIBLE);
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setScaleType(ScaleType.FIT_XY);
		} else {
			setScaleType(ScaleType.CENTER_CROP);
		}
		RequestListener listener = new RequestListener() {
			@Override
			public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(Object resource, Object model,
										   Target target, boolean isFromMemoryCache,
										   boolean isFirstResource) {
				// Returning false lets the loader still put the resource into this view.
				setAnimation(screenOrientation, ratio);
				return false;
			}
		};
		ImageLoaderUtils.getInstance(MyApp.app).loadMonitorScreenShot(url,this,listener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the shutter player, and removes a pending hide so runnable does not run on a
		// detached view.
		if (mPlayer != null){
			mPlayer.release();
		}
		handler.removeCallbacks(runnable);
	}


}
