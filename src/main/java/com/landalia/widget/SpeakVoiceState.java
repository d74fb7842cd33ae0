/*
 * Shows an animated voice indicator and places itself at the bottom left of a RelativeLayout
 * parent, with margins that depend on screen orientation. Only the (Context, int) constructor
 * inflates the layout, starts the animation and sets the first position. The two AttributeSet
 * constructors skip that setup. After setup, onConfigurationChanged repeats the positioning
 * whenever the orientation changes.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

public class SpeakVoiceState extends LinearLayout {

    ImageView voice_state;
    private Context context;

    public SpeakVoiceState(Context context,int orientation){
        super(context);
        this.context = context;
        init(orientation);
    }

    public SpeakVoiceState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SpeakVoiceState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(int oritation){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.speak_voice_state,this);
        voice_state = (ImageView) findViewById(R.id.voice_state);
        // The cast requires the image in speak_voice_state to have an AnimationDrawable as its
        // drawable. The animation starts as soon as the view is built.
        AnimationDrawable animationDrawable = (AnimationDrawable) voice_state.getDrawable();
        animationDrawable.start();
        changeUIByOrientation(oritation);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeUIByOrientation(newConfig.orientation);
    }

    private void changeUIByOrientation(int oritation){
        // RelativeLayout params are built, so the alignment rules and margins take effect only
        // inside a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Portrait gets a 46dp bottom margin and no left margin. Anything else, landscape or
        // undefined, gets 55dp at the bottom and 20dp on the left.
        if(oritation == Configuration.ORIENTATION_PORTRAIT){
            layoutParams.bottomMargin = Utils.dip2px(context,46);
            layoutParams.leftMargin = 0;
        }else {
            layoutParams.bottomMargin = Utils.dip2px(context,55);
            layoutParams.leftMargin = Utils.dip2px(context,20.0F);
        }
        // Replaces the whole params object on each call, so no earlier margin carries over.
        this.setLayoutParams(layoutParams);
    }
}
