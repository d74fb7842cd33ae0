// Stand-in for the youth banner library's Banner: one page at a time, moving on every delay while playing.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final List<Object> images = new ArrayList<>();
    private ImageLoader loader;
    private ImageView page;
    private int current, delay = 2000;
    private boolean autoPlay;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.isEmpty()) return;
            show((current + 1) % images.size());
            postDelayed(this, delay);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader loader) {
        this.loader = loader;
        return this;
    }

    /**
     * The transformer is ignored and pages switch without animation, unlike the library.
     */
    public Banner setBannerAnimation(Transformer transformer) {
        return this;
    }

    public Banner setDelayTime(int delay) {
        this.delay = delay;
        return this;
    }

    public Banner startAutoPlay() {
        autoPlay = true;
        return this;
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    /**
     * Style and gravity are ignored here and no page indicator is drawn, whereas the library uses
     * them to draw one.
     */
    public Banner setBannerStyle(int style) {
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner setImages(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    public Banner setOnBannerListener(final OnBannerListener listener) {
        setOnClickListener(v -> listener.OnBannerClick(current));
        return this;
    }

    public Banner start() {
        if (page == null) {
            page = loader.createImageView(getContext());
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (!images.isEmpty()) show(0);
        removeCallbacks(next);
        if (autoPlay && images.size() > 1) postDelayed(next, delay);
        return this;
    }

    private void show(int position) {
        current = position;
        loader.displayImage(getContext(), images.get(position), page);
    }
}
