/*
 * Backs one day's grid of local pictures and videos, with a normal mode and a select mode. In
 * normal mode, a tap opens ImageSeeActivity with the file and filterOption, and a long press hands
 * the file to the listener's showSelModeView. setSelMode(shot) enters select mode with that file
 * already chosen; in select mode, taps toggle files in selected. deleteSelShots removes the chosen
 * files from disk and from recs, the caller's list, which is changed in place.
 */
package com.landalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranovio.ieye.R;
import com.landalia.activity.ImageSeeActivity;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.entity.ScreenShotImage;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.listener.OnViewChangedListener;
import com.landalia.utils.LocalRecUtils;

import java.util.ArrayList;
import java.util.List;

/** One day's files of the album grid: a tap opens the viewer, a long press starts select mode. */
public class ImageBrowserAdapter extends BaseAdapter {
    private final Context context;
    private final OnViewChangedListener listener;
    private final List<LocalRec> recs;
    private final FilterOption filterOption;
    /**
     * A subset of recs; it is emptied when select mode ends, after a delete, and by
     * cancelSelectAll.
     */
    private final List<LocalRec> selected = new ArrayList<>();
    private boolean selMode;

    public ImageBrowserAdapter(Context context, OnViewChangedListener listener, List<LocalRec> recs, FilterOption filterOption) {
        this.context = context;
        this.listener = listener;
        this.recs = recs;
        this.filterOption = filterOption;
    }

    /**
     * Only turns select mode on; the current choice is kept.
     */
    public void setSelMode() {
        selMode = true;
        notifyDataSetChanged();
    }

    public void setSelMode(ScreenShotImage shot) {
        // A null shot, a file not in this list, or a file already chosen just turns select mode on
        // and adds nothing.
        if (shot != null && recs.contains(shot.rec) && !selected.contains(shot.rec)) {
            selected.add(shot.rec);
        }
        setSelMode();
    }

    public void existSelectMode() {
        selMode = false;
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the choice with every file in recs and turns select mode on even if it was off.
     */
    public void selecteAll() {
        selected.clear();
        selected.addAll(recs);
        setSelMode();
    }

    /**
     * Leaves select mode on with nothing chosen, unlike existSelectMode, which turns it off.
     */
    public void cancelSelectAll() {
        selected.clear();
        setSelMode();
    }

    /**
     * Looks only at the choice, not at whether select mode is on.
     */
    public boolean hasNoShotChoose() {
        return selected.isEmpty();
    }

    /** Deletes the chosen files (and a video's first-frame picture); returns them. */
    public List<ScreenShotImage> deleteSelShots() {
        List<ScreenShotImage> shots = new ArrayList<>();
        for (LocalRec rec : selected) {
            rec.file.delete();
            // A video also has its first-frame picture removed, the same picture getView shows as
            // its thumbnail.
            if (rec.type == LocalRec.Type.TypeVideo) {
                LocalRecUtils.delVideoFileFirstFrameImg(rec.file);
            }
            // recs is the caller's list, so the caller sees the removal as well.
            recs.remove(rec);
            shots.add(new ScreenShotImage(rec));
        }
        selected.clear();
        notifyDataSetChanged();
        return shots;
    }

    /**
     * Removes the given file by equality; if it is not in this list, nothing is refreshed.
     */
    public void notifyDelImgByPos(LocalRec rec) {
        if (recs.remove(rec)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return recs.size();
    }

    @Override
    public Object getItem(int position) {
        return recs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_album_grid, parent, false);
        }
        final LocalRec rec = recs.get(position);
        ImageView thumb = view.findViewById(R.id.iv_album_thumb);
        boolean video = rec.type == LocalRec.Type.TypeVideo;
        // Videos show their first-frame picture; pictures show the file itself.
        ImageLoaderUtils.getInstance(context).loadScreenShot(video ? LocalRecUtils.getVideoFileFirstFrameImg(rec.file) : rec.file.getPath(), thumb);
        view.findViewById(R.id.iv_album_video).setVisibility(video ? View.VISIBLE : View.GONE);
        ImageView check = view.findViewById(R.id.iv_album_check);
        check.setVisibility(selMode ? View.VISIBLE : View.GONE);
        check.setImageResource(selected.contains(rec) ? R.drawable.icon_select : R.drawable.icon_unselect);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selMode) {
                    // Toggle: if the file was chosen, remove succeeds and it is unchosen;
                    // otherwise it is added.
                    if (!selected.remove(rec)) {
                        selected.add(rec);
                    }
                    notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(context, ImageSeeActivity.class);
                    intent.putExtra("localrec", rec);
                    intent.putExtra("filterOption", filterOption);
                    context.startActivity(intent);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Ignored while already in select mode; returning true keeps the click listener
                // from firing as well.
                if (!selMode && listener != null) {
                    listener.showSelModeView(new ScreenShotImage(rec));
                }
                return true;
            }
        });
        return view;
    }
}
