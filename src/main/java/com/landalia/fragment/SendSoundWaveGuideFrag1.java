/*
 * First guide page of a sound-wave sending flow. It inflates its layout and keeps the GIF drawable
 * shown in that layout. A host can later call startAnimation to replay the GIF from its first
 * frame.
 */
package com.landalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dranovio.ieye.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SendSoundWaveGuideFrag1 extends BaseFragment {
    private GifImageView iv_sound;
    /**
     * Package-private handle to the view's GIF. It stays null until onCreateView has run.
     */
    GifDrawable gifDrawable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_soundwave_guide1,container,false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        iv_sound = (GifImageView) view.findViewById(R.id.iv_sound);
        // The cast assumes the layout gives iv_sound a GifDrawable. Any other drawable type throws
        // ClassCastException here.
        gifDrawable = (GifDrawable) iv_sound.getDrawable();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * reset restarts the GIF from frame one. The null check makes an early call, before the view
     * exists, do nothing.
     */
    public void startAnimation(){
        if(gifDrawable != null)
            gifDrawable.reset();
    }
}
