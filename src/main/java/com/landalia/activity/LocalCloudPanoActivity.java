/*
 * Plays a local recording, either a video or an image, in a panoramic player view, and adds a
 * title bar, playback controls and a panel for choosing the panorama display mode. onCreate reads
 * the LocalRec from the intent and passes its file path, type and subtype to the player. It shows
 * the play, seek and orientation controls only for videos. Player callbacks then drive the UI:
 * readiness applies the stored cut parameters and reveals the mode panel, playback start sizes the
 * seek bar, progress moves its thumb, and the end of playback resets the play icon. The seek bar,
 * play button, orientation button and mode panel in turn call back into the player.
 */
package com.landalia.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.landalia.data.Contact;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.widget.LocalCloudPanoPlayView;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.control.MonitorRangeSeekBar;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

@SuppressLint("NewApi")
public class LocalCloudPanoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Recording passed in under the "LocalRec" extra. Its type decides whether the video controls
     * appear, and its subtype decides whether the panorama panel is built.
     */
    private LocalRec rec;

    private LocalCloudPanoPlayView mLocalPano;

    private String path = AppConfig.Relese.LOCALVIDEO_PATH+"/test.mp4";
    private String path1 = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
    private String path2 = AppConfig.Relese.LOCALVIDEO_PATH+"/test.png";

    private MediaController controller;

    private MonitorPanImConView PanDisplayControl;

    private RelativeLayout rlPanoPanrent;

    private MonitorTitleView titleView;


    /**
     * Offsets that setCutRatio subtracts from the normalised centre and ratio before they reach
     * the pano view.
     */
    private final float xDeviation = 0.005f;
    private final float yDeviation = 0.005f;
    private final float ratioDeviation = 0.015f;

    private ViewGroup control;

    private ImageView ivPlay;
    private ImageView ivFull;

    private MonitorLoadErrorView loadErrorView;

    private MonitorRangeSeekBar seekBar;

    /**
     * The seek bar's selected max thumb acts as the playback position: releasing it seeks the
     * player, and the player callbacks move it.
     */
    private MonitorRangeSeekBar.OnMonitorRangeSeekBarChangeListener<Integer> listener = new MonitorRangeSeekBar.OnMonitorRangeSeekBarChangeListener<Integer>() {


        @Override
        public void onRangeSeekBarValuesSelected(MonitorRangeSeekBar<?> bar, Integer minValue, Integer maxValue, int pointerIndex) {
            if (mLocalPano != null) {
                mLocalPano.MediaSeekTo(maxValue);
            }
        }

        @Override
        public void onRangeSeekBarValuesChanged(MonitorRangeSeekBar<?> bar, Integer minValue, Integer maxValue) {

        }
    };


    /**
     * Called last in onCreate, after initView has found rlPanoPanrent, so the title bar is the
     * last child added to that layout and draws above the views already there.
     */
    private void initTitleView() {
        titleView = new MonitorTitleView(this);
        titleView.setBackClickListener(new MonitorTitleView.backClickListener() {

            @Override
            public void onback() {
                finish();

            }
        });
        rlPanoPanrent.addView(titleView);
        titleView.screenType(0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localpano);
        rec = (LocalRec) getIntent().getSerializableExtra("LocalRec");
        // initView must run first because it assigns control and rlPanoPanrent, which the
        // following steps use.
        initView();

        initMediaControllerMutil();

        init360PanoUI();

        initTitleView();

    }

    private void initMediaControllerMutil() {
        // A non-video or null record hides the control bar and leaves seekBar, ivPlay and ivFull
        // null, which is why the listeners below check them for null.
        if (rec != null && rec.type == LocalRec.Type.TypeVideo) {
            control.setVisibility(View.VISIBLE);
            seekBar = (MonitorRangeSeekBar) findViewById(R.id.seek_bar);
            ivPlay = (ImageView) findViewById(R.id.iv_play);
            ivFull = (ImageView) findViewById(R.id.iv_full);
            // The button's tag carries the current orientation, which onClick reads to request the
            // opposite one.
            ivFull.setTag(getResources().getConfiguration().orientation);
            ivPlay.setOnClickListener(this);
            ivFull.setOnClickListener(this);
            seekBar.setOnRangeSeekBarChangeListener(listener);
        } else {
            control.setVisibility(View.GONE);
        }

    }

    private void init360PanoUI() {
        if (rec != null && MyUtils.is360Pano(rec.getSubtype())) {
            initDisplay();

        }

    }

    // Values outside 0..1 fall back to the defaults before the deviation is applied
    public void setCutRatio(float xValue, float yValue, float ratio) {
        // For example, x 0.6, y 1.4 and ratio 1.2 become 0.6, 0.5 and 1, so setCutParam receives
        // 0.595, 0.495 and 0.985. A ratio of exactly 1 passes the check but still ends up as
        // 0.985.
        float xRealValue, yRealValue;
        if (ratio > 1 || ratio <= 0) {
            ratio = 1;
        }
        if (xValue > 1 || xValue < 0) {
            xValue = 0.5f;
        }
        if (yValue > 1 || yValue < 0) {
            yValue = 0.5f;
        }
        xRealValue = xValue - xDeviation;
        yRealValue = yValue - yDeviation;
        mLocalPano.getPanoView().setCutParam(xRealValue, yRealValue, ratio - ratioDeviation);
    }

    private void initMediaController() {
        controller = new MediaController(this);
        controller.setAnchorView(findViewById(R.id.pano_local));

    }


    private void initView() {

        findViewById(R.id.pano_local).setVisibility(View.GONE);
        mLocalPano = (LocalCloudPanoPlayView) findViewById(R.id.cloud_pano_local);
        mLocalPano.setVisibility(View.VISIBLE);
        mLocalPano.setPlayerParems(rec.getFile().getPath(), rec.type, rec.getSubtype());
        // Video records also pass their resolution through the second overload.
        if (rec.type == LocalRec.Type.TypeVideo) {
            mLocalPano.setPlayerParems(rec.getResolution());
        }

        // showDisplay and the seek bar updates run from this listener's callbacks, so it must be
        // attached before playback starts.
        mLocalPano.setLocalPanoStateListner(localPanoStateListner);
        rlPanoPanrent = (RelativeLayout) findViewById(R.id.layout_pano);
        control = (ViewGroup) findViewById(R.id.layout_local_conrol);

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalPano != null) {
            mLocalPano.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocalPano != null) {
            mLocalPano.onPause();
        }
    }

    @Override
    protected void onDestroy() {

        // Player media is released before the base class tears down the activity.
        if (mLocalPano != null) {
            mLocalPano.releaseMedia();
        }
        super.onDestroy();
    }

    @Override
    public int getActivityInfo_2() {
        return 116;
    }


    private LocalCloudPanoPlayView.onLocalPanoStateListner localPanoStateListner = new LocalCloudPanoPlayView.onLocalPanoStateListner() {

        @Override
        public void onPanoReady(LocalCloudPanoPlayView localControl, int type) {
            // Advances the player, then applies the cut parameters and shows the mode panel on the
            // UI thread, because showDisplay touches views.
            localControl.NextMedia();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDisplay();
                }
            });

        }

        @Override
        public void playStar(MediaPlayer mp) {
            if (seekBar != null) {
                // The range runs from 0 to the player's reported duration, which is the scale that
                // MediaSeekTo receives from the seek listener.
                seekBar.setRangeValues(0, mLocalPano.MediaDuration());
            }
        }

        @Override
        public void playEnd(MediaPlayer mp) {
            if (ivPlay != null) {
                ivPlay.setImageResource(R.drawable.selector_playback_play);
            }
            if (seekBar != null) {
                // Pinning the thumb to the absolute max shows that playback has finished.
                seekBar.setSelectedMaxValue(seekBar.getAbsoluteMaxValue());
            }
        }

        @Override
        public void viewOnclick(LocalCloudPanoPlayView localControl, int Type) {
        }

        @Override
        public void onProgressChange(LocalCloudPanoPlayView localControl, int Type, int progress) {
            // Any progress report hides the load error view.
            if (loadErrorView != null) {
                loadErrorView.clearAnimation();
                loadErrorView.setVisibility(View.GONE);
            }
            if (Type == LocalRec.Type.TypeVideo) {
                if (seekBar != null) {
                    // The thumb is set one past the reported progress.
                    seekBar.setSelectedMaxValue(progress + 1);
                }
            }
        }

        @Override
        public void onPlayStateChange(boolean isplaying) {
            if (ivPlay != null) {
                if (isplaying) {
                    ivPlay.setImageResource(R.drawable.selector_playback_pause);
                } else {
                    ivPlay.setImageResource(R.drawable.selector_playback_play);
                }
            }
        }

        // Only state code 1 counts as success. Any other code finishes the activity instead of
        // showing an error.
        @Override
        public void onImageLoaded(int stateCode, String msg) {
            if (stateCode != 1) {// image failed to load
                finish();
            } else {
                if (loadErrorView != null) {
                    loadErrorView.setVisibility(View.GONE);
                }
            }

        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Keeps ivFull's tag and icon in step with the orientation actually applied, so the next
        // click toggles from the correct state.
        changeOritationUI(newConfig.orientation);
    }

    private void changeOritationUI(int orition) {
        if (ivFull != null) {
            ivFull.setTag(orition);
            // Landscape shows the half-screen icon and portrait shows the full-screen icon. Any
            // other orientation updates only the tag.
            if (orition == Configuration.ORIENTATION_LANDSCAPE) {
                ivFull.setImageResource(R.drawable.selector_localplayback_half);
            } else if (orition == Configuration.ORIENTATION_PORTRAIT) {
                ivFull.setImageResource(R.drawable.selector_localplayback_full);
            }
        }
    }

    private void setOrition(int orition) {
        // Requests the opposite of the current orientation. Any value other than landscape, such
        // as an undefined orientation, requests landscape.
        if (orition == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_play:
                // Toggles playback. The icon changes later through onPlayStateChange, not here.
                if (mLocalPano.MediaisPlaying()) {
                    mLocalPano.MediaPause();
                } else {
                    mLocalPano.MediaStart();
                }
                break;
            case R.id.iv_full:
                // The tag was stored as an int orientation and is unboxed here.
                setOrition((Integer) v.getTag());
                break;
        }
    }

    private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View item, int positon, int screenType) {
            changePanMode(positon, screenType);
        }

        @Override
        public void onItemPress(View item, int positon, boolean press) {
        }

        @Override
        public void onControlClick(ViewGroup contorl, View repleseView) {
            // Only a MonitorPanImConView reacts to a control click, by switching its own control.
            if (contorl instanceof MonitorPanImConView) {
                ((MonitorPanImConView) contorl).changeControl();
            }
        }
    };

    private void initDisplay() {
        Contact mContact;
        if (rec != null && MyUtils.is360Pano(rec.getSubtype())) {
            // Any earlier panel with the same tag is removed first, so repeated calls never stack
            // two panels.
            View vg = rlPanoPanrent.findViewWithTag("PanDisplayControl");
            if (vg != null) {
                rlPanoPanrent.removeView(vg);
            }
            mContact = new Contact();
            mContact.setSubType(rec.getSubtype());
            PanDisplayControl = new MonitorPanImConView(this, mContact, 1);
            PanDisplayControl.setTag("PanDisplayControl");
            PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
            rlPanoPanrent.addView(PanDisplayControl);
            // The panel is created hidden, and showDisplay reveals it once the player reports that
            // it is ready.
            PanDisplayControl.dissMiss();
        } else {
            Log.e("initDisplay", "mContact==null or mContact is not Panorama");
        }

    }

    private void showDisplay() {
        Contact mContact = null;
        int radio = 1;
        // Stored cut values use a 0..1000 scale for x and y and a 0..100 scale for the ratio, and
        // are divided down to 0..1 for setCutRatio.
        int xv = 500, yv = 500;
        String id = rec.getContactId();
        mContact = FList.getInstance().isContact(id);
        if (mContact != null) {
            radio = mContact.getCutRatio();
            xv = mContact.getCutXValue();
            yv = mContact.getCutYValue();
            // For instance, a stored ratio 0, x 1200 and y 300 become 100, 500 and 300, which
            // gives setCutRatio(0.5, 0.3, 1.0).
            if (radio > 100 || radio <= 0) {
                radio = 100;
            }
            if (xv > 1000 || xv < 0) {
                xv = 500;
            }
            if (yv > 1000 || yv < 0) {
                yv = 500;
            }
            // When both coordinates are zero they are treated as unset and the crop is re-centred.
            if (xv == 0 && yv == 0) {
                xv = 500;
                yv = 500;
            }

            setCutRatio(xv / 1000.0f, yv / 1000.0f, radio / 100.0f);
        } else {
            // Without a matching contact, the record's own ratio string is used with a centred
            // crop. An empty string, "100" or "0" leaves the pano view's cut parameters untouched,
            // while "80" yields setCutRatio(0.5, 0.5, 0.8).
            String radioTemp = rec.getCutRatio();
            if (!TextUtils.isEmpty(radioTemp) && !"100".equals(radioTemp) && !"0".equals(radioTemp)) {
                try {
                    setCutRatio(0.5f, 0.5f, Integer.parseInt(radioTemp) / 100.0f);
                } catch (NumberFormatException e) {
                    Log.e("showDisplay", "invalid cut ratio");
                }
            }
        }
        // The panel exists only when initDisplay built it for a panorama subtype, so this check
        // mirrors that condition.
        if (rec != null && MyUtils.is360Pano(rec.getSubtype())) {
            PanDisplayControl.show();
        }
    }

    private void DismissDisplay() {
        if (rec != null && MyUtils.is360Pano(rec.getSubtype())) {
            PanDisplayControl.dissMiss();
            rlPanoPanrent.removeView(PanDisplayControl);
        }

    }

    // Maps the selected panorama item to a show mode; only screen type 0 changes the mode
    private void changePanMode(int Positon, int screenType) {
        if (screenType == 0) {
            // Positions 0 to 4 select modes 4, 3, 5, 2 and 1, and any other position also selects
            // mode 1.
            switch (Positon) {
                case 0:
                    mLocalPano.getPanoView().setShowMode(4);

                    break;
                case 1:
                    mLocalPano.getPanoView().setShowMode(3);

                    break;
                case 2:
                    mLocalPano.getPanoView().setShowMode(5);
                    break;
                case 3:
                    mLocalPano.getPanoView().setShowMode(2);

                    break;
                case 4:
                    mLocalPano.getPanoView().setShowMode(1);
                    break;
                default:
                    mLocalPano.getPanoView().setShowMode(1);
                    break;
            }
        }

    }

    @Override
    protected boolean isSetStatusColor() {
        return false;
    }
}
