/*
 * Second guide page of the sound-wave flow. It inflates the layout, keeps two labels, and stops
 * the GIF at once so it does not play on its own. The host drives the page from outside:
 * startAnimation begins playback, and setSendSoundWaveUI switches the text to a connecting
 * message.
 */
package com.landalia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranovio.ieye.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SendSoundWaveGuideFrag2 extends BaseFragment {
    private TextView tx_send_sound_wave1;
    private TextView tx_send_sound_wave2;
    private GifImageView iv_send_sound_wave;
    GifDrawable gifDrawable;
    private Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_soundwave_guide2,container,false);
        // The hosting activity is cached when the view is built. It is null if the fragment is not
        // attached at that moment.
        context = getActivity();
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        tx_send_sound_wave1 = (TextView) view.findViewById(R.id.tx_send_sound_wave1);
        tx_send_sound_wave2 = (TextView) view.findViewById(R.id.tx_send_sound_wave2);
        iv_send_sound_wave = (GifImageView) view.findViewById(R.id.iv_send_sound_wave);
        gifDrawable = (GifDrawable) iv_send_sound_wave.getDrawable();
        // In the GIF library a loop count of 0 means the animation repeats forever once started.
        gifDrawable.setLoopCount(0);
        // Playback is halted right after inflation. The animation waits until startAnimation calls
        // reset.
        gifDrawable.stop();
    }

    public void setSendSoundWaveUI(){
        // getResources throws IllegalStateException when the fragment is detached. In that case
        // the guard skips the text change.
        if (isAdded()){
            tx_send_sound_wave1.setText(getResources().getString(R.string.device_is_connecting_please_waiting));
            // INVISIBLE hides the second label but keeps its space, so the layout does not shift.
            tx_send_sound_wave2.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * reset rewinds and plays the GIF stopped in initUI. It then loops with no end because of the
     * count of 0.
     */
    public void startAnimation(){
        if(gifDrawable != null)
            gifDrawable.reset();
    }
}
