/*
 * Supplies one ImageView page per list item, loading the image from a String path or URL, or from
 * a LocalRec's file path. A tap plays the item through VideoPlayCallBack when it is a video
 * LocalRec, nothing is playing and a callback is set; any other tap goes to the PhotoViewListener,
 * if one is set. Listeners and the playing flag are read at tap time, so they can change after
 * pages exist.
 */
package com.lib.scaleimage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.landalia.entity.LocalRec;
import com.landalia.imageload.ImageLoaderUtils;

import java.util.List;

/** Pages of pictures: URLs/paths (String) or saved files (LocalRec; a video page offers play). */
public class PhotoViewAdapter extends PagerAdapter {
    public interface VideoPlayCallBack {
        void play(LocalRec rec);
    }

    private final Context context;
    /**
     * Holds either Strings or LocalRecs; instantiateItem tells them apart with instanceof.
     */
    private final List<?> items;
    private PhotoViewListener photoClicked;
    private VideoPlayCallBack playCallBack;
    private boolean playing;

    public PhotoViewAdapter(Context context, List<String> urls) {
        this.context = context;
        this.items = urls;
    }

    public PhotoViewAdapter(Context context, List<LocalRec> recs, boolean local) {
        this.context = context;
        this.items = recs;
    }

    public void setPhotoClicked(PhotoViewListener l) {
        photoClicked = l;
    }

    public void setVideoPlayCallBack(VideoPlayCallBack l) {
        playCallBack = l;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView, exactly as instantiateItem returns it.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager rebuild every page on notifyDataSetChanged, even at unchanged positions.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Object item = items.get(position);
        ImageView iv = new ImageView(context);
        String path = item instanceof LocalRec ? ((LocalRec) item).file.getAbsolutePath() : (String) item;
        ImageLoaderUtils.getInstance(context).loadScreenShot(path, iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof LocalRec && ((LocalRec) item).type == LocalRec.Type.TypeVideo && !playing && playCallBack != null) {
                    playCallBack.play((LocalRec) item);
                } else if (photoClicked != null) {
                    photoClicked.onPhotoClicked();
                }
            }
        });
        // The page must be added to the container here; destroyItem removes it through the same
        // object.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
