/*
 * Shows the playback download list as two fragments, in-progress and finished downloads, stacked
 * in one container and switched by a two-sided switch. Both fragments are added once and from then
 * on only hidden or shown, so each keeps its own state across switches. The top text toggles a
 * selection mode in the finished list; the mode is kept in isCancel and pushed to that fragment
 * through notifyDataCancel. The finished fragment reports its item count back into downedSize,
 * which decides whether the top text may appear, and a count of zero also ends selection mode.
 */
package com.landalia.activity.vas.cloudplayback;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vallavel.elog.ELog;
import com.landalia.activity.BaseActivity;
import com.landalia.fragment.playback.downloadlist.DownLoadedFragment;
import com.landalia.fragment.playback.downloadlist.DownLoadingFragment;
import com.landalia.widget.SwitchButton;
import com.dranovio.ieye.R;

public class PlayBackDownloadListActivity extends BaseActivity {
    private DownLoadingFragment downLoadingFragment;
    private DownLoadedFragment downLoadedFragment;
    private SwitchButton sbtnLocalAndCloud;
    private TextView top_tv;
    /**
     * True while the finished list is in selection mode; the top text then reads cancel and the
     * switch is made invisible.
     */
    private boolean isCancel = false;
    private TextView selected_tv;
    /**
     * Last item count reported by the finished fragment; changeFragment reads it so the top text
     * shows on that tab only when there is something to select.
     */
    private int downedSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag needs API 23, so the white bar is only set from there. The
        // translucent flag is cleared and the bar-background flag added so that the white colour
        // is drawn. The light-status-bar flag asks for dark icons on that white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_play_back_download_list);
        ELog.hdl("-----是否状态栏颜色-----"+isSetStatusColor());
        top_tv = findViewById(R.id.top_tv);
        selected_tv = findViewById(R.id.selected_tv);
        top_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between selection and normal mode, updating the label and switch first and
                // then telling the finished fragment the new mode.
                if (isCancel) {
                    top_tv.setText(getResources().getString(R.string.select));
                    isCancel = false;
                    sbtnLocalAndCloud.setVisibility(View.VISIBLE);
                } else {
                    top_tv.setText(getResources().getString(R.string.cancel));
                    isCancel = true;
                    sbtnLocalAndCloud.setVisibility(View.INVISIBLE);
                }
                notifyDataCancel(isCancel);
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downLoadingFragment = new DownLoadingFragment();
        downLoadedFragment = new DownLoadedFragment();
        downLoadedFragment.setOnDataChangedListener(new DownLoadedFragment.OnDataChangedListener() {
            @Override
            public void onDataSizeChange(int size) {
                downedSize = size;
                // A count of 0 ends selection mode and hides the top text, since nothing is left
                // to select; e.g. a report of 0 while isCancel is true resets the label to select,
                // clears the fragment's mode and brings the switch back.
                if (size == 0) {
                    isCancel = false;
                    top_tv.setText(getResources().getString(R.string.select));
                    notifyDataCancel(false);
                    top_tv.setVisibility(View.GONE);
                    sbtnLocalAndCloud.setVisibility(View.VISIBLE);
                } else {
                    // A non-zero count shows the top text only while the finished tab is visible,
                    // because the in-progress tab keeps it hidden.
                    if (!downLoadedFragment.isHidden()) {
                        top_tv.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // Starts on the in-progress tab; with isLeft true changeFragment touches only top_tv, so
        // it can run before the switch field is looked up.
        changeFragment(true);

        sbtnLocalAndCloud = (SwitchButton) findViewById(R.id.sbtn_palyback_download_list);
        // The left label is in-progress and the right one finished, matching isLeft in
        // changeFragment; the spaces pad the labels.
        sbtnLocalAndCloud.setText("  " + getString(R.string.playback_downloading) + "  ", "  " + getString(R.string.playback_downloaded) + "  ");
        sbtnLocalAndCloud.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isLeft) {
                changeFragment(isLeft);
            }
        });
    }

    public void notifyDataCancel(boolean isCancel) {
        if (downLoadedFragment != null) {
            downLoadedFragment.setUpdateData(isCancel);
        }
    }

    /**
     * Each fragment is added only on the first call, then one is hidden and the other shown. For
     * example, switching right with downedSize 3 shows the top text, while downedSize 0 keeps it
     * gone.
     */
    public void changeFragment(boolean isLeft) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!downLoadingFragment.isAdded()) {
            fragmentTransaction.add(R.id.fl_container, downLoadingFragment);
        }
        if (!downLoadedFragment.isAdded()) {
            fragmentTransaction.add(R.id.fl_container, downLoadedFragment);
        }
        if (isLeft) {
            top_tv.setVisibility(View.GONE);
            fragmentTransaction.hide(downLoadedFragment).show(downLoadingFragment);
        } else {
            fragmentTransaction.hide(downLoadingFragment).show(downLoadedFragment);
            if (downedSize > 0) top_tv.setVisibility(View.VISIBLE);
            else top_tv.setVisibility(View.GONE);
        }
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public int getActivityInfo_2() {
        return 135;
    }
}
