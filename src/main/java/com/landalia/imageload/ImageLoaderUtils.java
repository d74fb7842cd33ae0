/*
 * Wraps Glide requests behind one shared object that loads images from resource ids, file paths
 * and URI strings into ImageView subclasses. The single instance is created on the first
 * getInstance call and holds the application context through a weak reference, and every load
 * reads that context before building its request. Most loaders differ only in placeholder, error
 * drawable, disk cache strategy, cache signature and bitmap transformation, and three private
 * loadUri overloads hold the chains shared by URI loads. Callers that need the decoded image pass
 * a loadBitmapListner, which receives the model string, the target view and a bitmap, taken
 * through toBitmap when Glide delivers a drawable.
 */
package com.landalia.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.landalia.global.MyApp;
import com.landalia.utils.GlideRoundTransform;
import com.dranovio.ieye.R;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Glide工具类
 * @param <T>
 */
public class ImageLoaderUtils<T extends ImageView> {

    /**
     * Shared instance, declared with the raw type, so the ImageView type parameter is not checked
     * across callers.
     */
    private static ImageLoaderUtils instance = null;

    /**
     * Creates the instance on the first call and returns it on every later call. Only the first
     * call's context is kept, converted to the application context so no Activity is held, and
     * later arguments are ignored.
     */
    public static ImageLoaderUtils getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new ImageLoaderUtils(context);
        }
        return instance;
    }

    /**
     * 上下文的弱引用
     */
    private WeakReference<Context> mActivityReference;


    /**
     * Private, so instances come only from getInstance.
     */
    private ImageLoaderUtils(Context context) {
        mActivityReference = new WeakReference<Context>(context);
    }

    /**
     * 从资源文件中读取bitmap对象加载显示
     *
     * @param id 资源ID
     * @param t  加载到ImageView
     */
    public void loadResouce(int id, T t) {
        // Plain resource load that uses Glide's default caching and sets no placeholder or error
        // drawable.
        Glide.with(mActivityReference.get())
                .load(id)
                .into(t);
    }

    /**
     * Shared chain for a URI string, with one drawable while loading and one on failure. The
     * listener sees success or failure before Glide updates the view.
     */
    private void loadUri(int placeholderDefault, int error, String uri, T t, RequestListener listener) {
        Glide.with(mActivityReference.get())
                .load(uri)
                .placeholder(placeholderDefault)
                .error(error)
                .listener(listener)
                .into(t);
    }

    /**
     * Same chain as the previous overload plus a bitmap transformation applied before display,
     * which callers use for rounded corners.
     */
    private void loadUri(int placeholderDefault, int error, String uri, T t, Transformation transformation, RequestListener listener) {
        Glide.with(mActivityReference.get())
                .load(uri)
                .placeholder(placeholderDefault)
                .error(error)
                .bitmapTransform(transformation)
                .listener(listener)
                .into(t);
    }

    /**
     * Adds a thumbnail pass in which Glide first shows the same image scaled by the given
     * fraction, so 0.2 gives a fifth-size preview before the full image. RESULT stores only the
     * decoded, transformed result on disk.
     */
    private void loadUri(int placeholderDefault, int error, String uri, T t, RequestListener listener, float thumbnail) {
        Glide.with(mActivityReference.get())
                .load(uri)
                .placeholder(placeholderDefault)
                .error(error)
                .thumbnail(thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(listener)
                .into(t);
    }


    /**
     * Uses the same drawable while loading and on failure, so the view is not left empty during
     * this request.
     */
    public void loadCloudIcon(String uri, T t) {
        Glide.with(mActivityReference.get())
                .load(uri)
                .placeholder(R.drawable.dynamic_coin)
                .error(R.drawable.dynamic_coin).into(t);
    }

    /**
     * 加载资源图片，占位显示默认头像
     *
     * @param resouce_id 资源id
     * @param t          加载到控件
     */
    public void loadHeadResouce(int resouce_id, T t) {
        // ALL caches both the source and the result on disk, and the header icon shows while
        // loading.
        Glide.with(mActivityReference.get()).load(resouce_id).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.header_icon).into(t);
    }

    /**
     * 从SDACArd文件夹中读取图片并加载
     *
     * @param filePath     文件路径
     * @param t            加载到imageView中
     * @param loadBitmaps 提供加载监听
     */
    public void loadFromPath(String filePath, final T t, final loadBitmapListner loadBitmaps) {
        // The listener is typed to String models and GlideDrawable results, which matches the
        // load(filePath) request below.
        RequestListener listener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (loadBitmaps != null)
                    loadBitmaps.onError(model, t);
                // Returning false lets Glide carry on with its own failure handling after the
                // caller is told.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The bitmap passed on is taken from the loaded resource. It can be null for
                // drawable types that hold no bitmap.
                if (loadBitmaps != null)
                    loadBitmaps.onComplete(model, t, toBitmap(resource));
                // Returning false lets Glide still put the drawable into t after the callback has
                // run.
                return false;
            }
        };
        Glide.with(mActivityReference.get())
                .load(filePath)
                .listener(listener)
                .into(t);
    }

    /**
     * 读取截图图片并加载
     *
     * @param filePath 图片地址
     * @param t 加载到ImageView
     */
    public void loadScreenShot(String filePath, T t) {
        // Same default image for loading and failure.
        Glide.with(mActivityReference.get())
                .load(filePath)
                .placeholder(R.drawable.default_system_msg_img)
                .error(R.drawable.default_system_msg_img)
                .into(t);
    }

    /**
     * 直接加载bitmap到imageView
     *
     * @param bitmap bitmap对象
     * @param t      加载到控件
     */
    public void loadBitmap(Bitmap bitmap, T t) {
        // Sets the bitmap directly, without Glide, and nothing here cancels a Glide request
        // already running on t.
        t.setImageBitmap(bitmap);
    }

    /**
     * 加载头像从路径中，如果当前头像找不到，则从资源文件中加载默认头像
     *
     * @param filePath 头像地址
     * @param t        加载到imageview
     */
    public void loadHeader(String filePath, T t) {
        // The File is used only to read the modification time for the cache signature, and
        // File.lastModified returns 0 when the file is missing.
        File file = new File(filePath);
        // The signature joins the path and the modification time, so "/h/a.jpg" modified at 1234
        // gets the key "/h/a.jpg1234". Overwriting the file changes the time and the key, which
        // forces a fresh load instead of reusing the cached copy. dontAnimate shows the result
        // without a crossfade.
        Glide.with(mActivityReference.get())
                .load(filePath)
                .placeholder(R.drawable.header_icon)
                .error(R.drawable.header_icon)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(filePath + String.valueOf(file.lastModified())))
                .into(t);

    }

    public void loadHeader(String filePath, T t, boolean hasSelect) {
        File file = new File(filePath);
        // With hasSelect the header icon shows while loading. Without it no placeholder is set,
        // and only a failed load falls back to the header icon.
        if (hasSelect)
            Glide.with(mActivityReference.get())
                    .load(filePath)
                    .placeholder(R.drawable.header_icon)
                    .error(R.drawable.header_icon)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new StringSignature(filePath + String.valueOf(file.lastModified())))
                    .into(t);
        else
            Glide.with(mActivityReference.get())
                    .load(filePath)
                    .error(R.drawable.header_icon)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new StringSignature(filePath + String.valueOf(file.lastModified())))
                    .into(t);

    }

    /**
     * 加载设备头像从路径中，如果当前头像找不到则显示默认头像
     *
     * @param filePath 头像地址
     * @param t        加载到imageview
     */
    public void loadMonitorHeader(String filePath, T t) {
        // Same signed, disk-cached request as loadHeader but without a placeholder, so only a
        // failure shows the header icon.
        File file = new File(filePath);
        Glide.with(mActivityReference.get())
                .load(filePath)
                .error(R.drawable.header_icon)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(filePath + String.valueOf(file.lastModified())))
                .into(t);
    }

    /**
     * 加载模糊处理后的设备头像作为背景，如果当前头像找不到则显示默认头像
     *
     * @param filePath 头像地址
     * @param t        加载到imageview
     */
    public void loadMonitorHeaderBackground(String filePath, T t) {
        File file = new File(filePath);
        // Same request as loadMonitorHeader, then blurred with radius 5 through a
        // BlurTransformation built on MyApp.app rather than the weak-referenced context. ALL keeps
        // both the source and the blurred result on disk under the file signature.
        Glide.with(mActivityReference.get())
                .load(filePath)
                .error(R.drawable.header_icon)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(filePath + String.valueOf(file.lastModified())))
                .bitmapTransform(new BlurTransformation(MyApp.app,5))
                .into(t);
    }

    /**
     * 取消加载图片
     *
     * @param t 要取消加载的控件
     */
    public void loadCancel(T t) {
        // Cancels any pending request for t and lets Glide release what it holds for that view.
        // Call this before reusing a view for other content.
        Glide.clear(t);
    }

    /**
     * 加载视频缩略图，如果没有则加载视频文件本身，失败时显示资源默认图
     *
     * @param mp4Path 文件地址
     * @param t       加载到imageview
     */
    public void loadVideo(String mp4Path, T t) {
        // Only the file name has "mp4" swapped for "jpg": "/v/mp4/1.mp4" becomes "/v/mp4/1.jpg".
        // If no such jpg file exists, the video file itself is loaded.
        int nameStart = mp4Path.lastIndexOf(File.separatorChar) + 1;
        // replace changes every "mp4" inside the file name, so "mp4clip.mp4" becomes
        // "jpgclip.jpg", while the directory part keeps its text.
        String jpgpath = mp4Path.substring(0, nameStart) + mp4Path.substring(nameStart).replace("mp4", "jpg");
        File file = new File(jpgpath);
        if (file.exists())
            mp4Path = jpgpath;
        // The path is loaded through a file Uri with asBitmap, so Glide decodes a single still
        // bitmap rather than an animated drawable.
        Glide.with(mActivityReference.get())
                .load(Uri.fromFile(new File(mp4Path)))
                .asBitmap()
                .placeholder(R.drawable.default_system_msg_img)
                .error(R.drawable.default_system_msg_img)
                .into(t);

    }


    public void loadWeixinHeader(String uri, final T t, int defaultRes) {
        // Raw listener. The cast to Drawable relies on this request loading into an ImageView
        // without asBitmap.
        RequestListener listener = new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                e.printStackTrace();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                t.setImageDrawable((Drawable) resource);
                return false;
            }
        };
        // The null checks throw before any request is made, and the listener above has only been
        // built at this point.
        if (uri == null || t == null)
            throw new NullPointerException("loadWeixinHeader's parems uri or targetView is not be null");
        // defaultRes serves as both the placeholder and the error drawable.
        loadUri(defaultRes, defaultRes, uri, t, listener);
    }

    public void loadAlarmRecoder(String uri, final T t, int round, final loadBitmapListner loadBitmaps) {
        RequestListener listener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Logs the failing uri with the exception before notifying the caller.
                Log.e("ImageLoaderUtils", "uri = " + uri, e);
                if (loadBitmaps != null)
                    loadBitmaps.onError(model, t);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (loadBitmaps != null)
                    loadBitmaps.onComplete(model, t, toBitmap(resource));
                return false;
            }
        };
        // Rounded corners use radius round and margin 0, so round 8 gives each corner an 8-pixel
        // radius. The header icon covers both loading and failure.
        loadUri(R.drawable.header_icon, R.drawable.header_icon, uri, t, new RoundedCornersTransformation(mActivityReference.get(), round, 0), listener);

    }

    public void loadAlarm(final String uri, final T t, final loadBitmapListner loadBitmaps) {
        // Logs every call at error level with the uri appended.
        Log.e("ImageLoaderUtils", "loadAlarm" + uri);
        // A SimpleTarget with no size decodes the bitmap at its original size. The view t is never
        // set here. onComplete is called on success and onError on failure.
        Glide.with(mActivityReference.get())
                .load(uri)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.d("ImageLoaderUtils", "onResourceReady");
                        if (loadBitmaps != null) {
                            loadBitmaps.onComplete(uri, t, resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        Log.e("ImageLoaderUtils", "uri = " + uri, e);
                        if (loadBitmaps != null) {
                            loadBitmaps.onError(uri, t);
                        }
                    }
                });
    }

    public void loadRemberPoint(String uri, final T t) {
        RequestListener listener = new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                t.setImageDrawable((Drawable) resource);
                return false;
            }

            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        };
        // The File only supplies the modification time for the signature, as in loadHeader.
        File file = new File(uri);
        new CropCircleTransformation(mActivityReference.get());
        // The signature key changes when the file at uri is rewritten, so an edited image is
        // loaded again rather than taken from the cache.
        Glide.with(mActivityReference.get())
                .load(uri)
                .placeholder(R.drawable.remember_defalt)
                .error(R.drawable.remember_defalt)
                .signature(new StringSignature(uri + String.valueOf(file.lastModified())))
                .listener(listener)
                .into(t);
    }

    /**
     * The bitmap is delivered only to loadBitmaps. t is passed along but never filled here.
     */
    public void loadSystemMessage(final String uri, final T t, final loadBitmapListner loadBitmaps) {
        SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (loadBitmaps != null)
                    loadBitmaps.onComplete(uri, t, resource);
            }
        };
        // skipMemoryCache keeps this bitmap out of the memory cache, so each call decodes it
        // again. Only onResourceReady is overridden, so loadBitmaps hears only of success.
        Glide.with(mActivityReference.get())
                .load(uri)
                .asBitmap()
                .skipMemoryCache(true)
                .into(simpleTarget);
    }

    public void loadStartLogo(String uri, final T t) {
        RequestListener listener = new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                e.printStackTrace();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                t.setImageDrawable((Drawable) resource);
                return false;
            }
        };
        if (uri == null || t == null)
            throw new NullPointerException("loadStartLogo's parems uri or targetView is not be null");
        // A 0.2 thumbnail shows a fifth-size preview first, and startlogo serves for both
        // placeholder and error.
        loadUri(R.drawable.startlogo, R.drawable.startlogo, uri, t, listener, 0.2f);
    }

    /**
     * Uses blur radius 23, much stronger than the 5 used for monitor headers. No signature is set,
     * so a cached result is reused for as long as the uri stays the same.
     */
    public void loadCloudMsgHeaderBackground(String uri, T t) {
        Glide.with(mActivityReference.get())
                .load(uri)
                .error(R.drawable.header_icon)
                .dontAnimate()
                .bitmapTransform(new BlurTransformation(MyApp.app, 23))
                .into(t);
    }

    /**
     * The caller's listener receives Glide's raw callbacks, and its return value decides whether
     * Glide still updates t.
     */
    public void loadMonitorScreenShot(String uri, T t, RequestListener listener) {
        Glide.with(mActivityReference.get())
                .load(uri)
                .error(R.drawable.header_icon)
                .dontAnimate()
                .listener(listener)
                .into(t);
    }

    /**
     * Rounded-corner load from a resource id, with defulat used as both the placeholder and the
     * error drawable.
     */
    public void loadRoundedCorner(int resId, T t, int round, int defulat) {
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(mActivityReference.get(), round, 0);
        Glide.with(mActivityReference.get())
                .load(resId)
                .placeholder(defulat)
                .error(defulat)
                .bitmapTransform(roundedCornersTransformation)
                .into(t);
    }

    /**
     * Same as the resource-id overload but loads from a URI string.
     */
    public void loadRoundedCorner(String uri, T t, int round, int defulat) {
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(mActivityReference.get(), round, 0);
        Glide.with(mActivityReference.get())
                .load(uri)
                .placeholder(defulat)
                .error(defulat)
                .bitmapTransform(roundedCornersTransformation)
                .into(t);
    }

    /**
     * Applies GlideRoundTransform through transform, with the same default image for loading and
     * failure.
     */
    public void loadCloudMsgScreenShot(String uri, T t) {
        Glide.with(mActivityReference.get())
                .load(uri)
                .placeholder(R.drawable.default_system_msg_img)
                .error(R.drawable.default_system_msg_img)
                .transform(new GlideRoundTransform(mActivityReference.get()))
                .into(t);
    }

    /**
     * Extracts a bitmap from Glide's drawable: a bitmap drawable gives its bitmap, a GIF gives its
     * first frame, and any other kind gives null, so onComplete must accept null.
     */
    private static Bitmap toBitmap(GlideDrawable resource) {
        if (resource instanceof GlideBitmapDrawable)
            return ((GlideBitmapDrawable) resource).getBitmap();
        if (resource instanceof GifDrawable)
            return ((GifDrawable) resource).getFirstFrame();
        return null;
    }

    /**
     * Callback for loaders that report results. uri is the request model, target is the view that
     * was passed in, and bitmap may be null.
     */
    public interface loadBitmapListner<T extends ImageView> {
        void onComplete(String uri, T target, Bitmap bitmap);

        void onError(String uri, T target);
    }
}
