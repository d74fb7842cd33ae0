/*
 * Sizes an image banner from its first picture and then runs the banner, acting as its image
 * loader. setBannerHeight downloads the first entry of imageLists on a background thread. On the
 * main thread it decodes the bytes as an animated image or a bitmap to learn the pixel size, and
 * sets the banner's layout size from it. It then registers this object as the banner's loader,
 * starts auto-play, and routes clicks to a web activity, passing the entry of imageUrlLists at the
 * same position. The banner then calls displayImage for each entry, which loads it with Glide and
 * reveals closeIv.
 */
package com.landalia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vallavel.ruler.utils.ScreenUtils;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * One instance serves both as the sizing task's owner and as the banner's loader, so displayImage
 * sees the same closeIv given to the constructor.
 */
public class LoadBannerImageUtil extends ImageLoader {

    private static final String TAG = "SetBannerHeightUtil";
    private Banner banner;
    /**
     * Image URLs in banner order; only index 0 is downloaded for sizing, and the banner pages
     * through all of them.
     */
    private List<String> imageLists;
    /**
     * Click targets indexed by banner position, so this list needs at least as many entries as
     * imageLists or a click throws IndexOutOfBoundsException.
     */
    private List<String> imageUrlLists;
    private Context mContext;
    /**
     * Fixed banner height in pixels; 0 means the height is derived from the first image's aspect
     * ratio.
     */
    private int mHeight;
    /**
     * Close button revealed by displayImage; null is allowed and simply skipped.
     */
    private ImageView closeIv;

    public LoadBannerImageUtil(Context mContext, List<String> imageUrlLists, Banner banner, List<String> imageLists, ImageView closeIv, int height) {
        this.mContext = mContext;
        this.imageUrlLists = imageUrlLists;
        this.banner = banner;
        this.imageLists = imageLists;
        this.closeIv = closeIv;
        this.mHeight = height;
    }

    /**
     * AsyncTask.execute must be called on the main thread, and onPostExecute touches the banner
     * there; the anonymous task holds this object and the context until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public void setBannerHeight() {
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected void onPostExecute(byte[] imageBytes) {
                Movie gif;
                int screenWidth;
                try {
                    // A null result or an exception sends control to the bitmap branch; a failed
                    // download passes null, whose length access throws and is caught here.
                    gif = Movie.decodeByteArray(imageBytes, 0, imageBytes.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    gif = null;
                }

                if (gif != null) {
                    Log.e("MainRecycleAdpater", "gif");
                    GifDrawable gifDrawable = null;
                    try {
                        // The GIF library's intrinsic size is preferred; if it throws, Movie's own
                        // width and height are used instead.
                        gifDrawable = new GifDrawable(imageBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int width = gifDrawable != null ? gifDrawable.getIntrinsicWidth() : gif.width();
                    int height = gifDrawable != null ? gifDrawable.getIntrinsicHeight() : gif.height();

                    screenWidth = ScreenUtils.getScreenWidth(mContext);
                    // Returning here also skips the banner setup further down, so a null banner
                    // gets no loader, listener or auto-play.
                    if (banner == null) return;
                    ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                    if (mHeight == 0) {
                        // Full width minus a 40 dp margin, height scaled to match: with a 1080 px
                        // screen and a margin that converts to 120 px, width is 960, and a 600x300
                        // image gives 300*960/600+1 = 481.
                        layoutParams.width = screenWidth - DensityUtil.dip2px(mContext, 40);
                        // 按原图宽高比计算目标高度
                        layoutParams.height = (int) (height * layoutParams.width * 1.0f / width) + 1;
                    } else {
                        // With a fixed height the margin is 20 dp and the image's own size is
                        // ignored.
                        layoutParams.width = screenWidth - DensityUtil.dip2px(mContext, 20);
                        layoutParams.height = mHeight;
                    }
                    Log.i(TAG, "width = " + layoutParams.width + ", height = " + layoutParams.height + ", screenWidth = " + screenWidth);
                    banner.setLayoutParams(layoutParams);
                } else {
                    try {
                        Log.e(TAG, "not gif");
                        // Null or undecodable bytes make this throw; the catch below leaves the
                        // banner at its current size, but setup still continues.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        screenWidth = ScreenUtils.getScreenWidth(mContext);

                        if (banner == null) return;
                        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                        if (mHeight == 0) {
                            layoutParams.width = screenWidth - DensityUtil.dip2px(mContext, 40);
                            // Same aspect-ratio rule as the animated branch, e.g. a 960 px width
                            // and an 800x200 bitmap give 960*200/800+1 = 241.
                            layoutParams.height = (int) (layoutParams.width * height * 1.0f / width + 1);
                        } else {
                            layoutParams.width = screenWidth - DensityUtil.dip2px(mContext, 20);
                            layoutParams.height = mHeight;
                        }
                        Log.i(TAG, "width = " + width + ", height = " + height + ", screenWidth = " + screenWidth);
                        banner.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (banner == null) return;
                // Setup runs whether sizing worked or not, so the banner still starts when the
                // download or decoding failed.
                banner.setImageLoader(LoadBannerImageUtil.this);

                //动画效果：
                banner.setBannerAnimation(Transformer.Default);
                //设定自动轮播时间
                banner.setDelayTime(3000);
                //开始自动轮播
                banner.startAutoPlay();

                banner.setBannerStyle(0);
                //指示器位置
                banner.setIndicatorGravity(6);
                // Banner positions index imageLists, and the click handler looks up the same
                // position in imageUrlLists.
                banner.setImages(imageLists)
                        //点击事件
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                //跳转到具体的增值应用界面
                                //判空处理
                                if (mContext != null) {
                                    // These values are read at click time, so the page receives
                                    // what is current when the user taps, not what was current at
                                    // setup.
                                    String deviceList = VasGetInfoUtils.getVasDeviceList(mContext);
                                    String currentTel = VasGetInfoUtils.getCurUserPhone(mContext);
                                    mContext.startActivity(new Intent(mContext, ValueAddedWebActivity.class)
                                            .putExtra("url", imageUrlLists.get(position))
                                            .putExtra("deviceList", deviceList)
                                            .putExtra("currentTel", currentTel)
                                            .putExtra("fromPage", "deviceListBanner"));
                                }
                            }
                        })
                        //必须调用
                        .start();
            }

            @Override
            protected byte[] doInBackground(Void... voids) {
                URL u;
                HttpURLConnection conn = null;
                byte[] buffer;
                InputStream is;
                ByteArrayOutputStream baos;
                if (imageLists.size() == 0) {
                    return null;
                }
                try {
                    u = new URL(imageLists.get(0));
                    conn = (HttpURLConnection) u.openConnection();
                    baos = new ByteArrayOutputStream();
                    is = conn.getInputStream();
                    // A non-200 status yields null, either through this branch or through the
                    // IOException handler if reading the stream throws first.
                    if (conn.getResponseCode() == 200) {
                        buffer = new byte[1024];
                        int len = 0;
                        // Copies in 1 KB chunks until read reports end of stream.
                        while ((len = is.read(buffer)) > 0) {
                            baos.write(buffer, 0, len);
                        }
                        return baos.toByteArray();

                    } else {
                        return null;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Disconnect runs on every exit, including the returns inside the try.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //用Glide 加载图片
        try {
            // The path must be a String; any other type throws ClassCastException, which the outer
            // catch swallows, leaving the view empty.
            String url = (String) path;
            // A substring test, so a URL such as a.gif?x=1 also takes the animated path.
            if (url.contains(".gif")) {
                Glide.with(context)
                        .load(path)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .listener(new RequestListener<Object, com.bumptech.glide.load.resource.gif.GifDrawable>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide apply its default failure handling to
                                // the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                Log.e(TAG, "gif onResourceReady");
                                if (imageView == null) return false;
                                // Animated frames are scaled down to fit without stretching,
                                // unlike static images below.
                                if (imageView.getScaleType() != ImageView.ScaleType.CENTER_INSIDE) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                }
                                return false;
                            }
                        })
                        .into(imageView);

                // 加载后显示关闭按钮
                if (closeIv != null) {
                    //不是显示的话
                    if (closeIv.getVisibility() != View.VISIBLE) {
                        // The button is shown once the request is queued, not when the image
                        // actually arrives, and also when loading later fails.
                        closeIv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                //不是gif图片
                Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                Log.e(TAG, "onResourceReady");
                                if (imageView == null) return false;
                                // Static images are stretched to the view's bounds, which matches
                                // a banner sized to the first image's aspect ratio.
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .into(imageView);
                // 加载后显示关闭按钮
                if (closeIv != null) {
                    //不是显示的话
                    if (closeIv.getVisibility() != View.VISIBLE) {
                        closeIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
