/*
 * Full-screen pager over the picture URLs handed in by the detail screen, opening at the passed
 * position. Each page change reloads a half-transparent background image for the current picture
 * and updates a "current/total" title. Download and share both save the current picture into
 * AppConfig.Relese.SCREENSHORT under a name built from the contact id and the current time; share
 * opens a share panel on the saved file only after the download finishes. Storage permission is
 * requested on create, and a request-code-14 result without both storage permissions closes the
 * screen.
 */
package com.landalia.activity.vas.cloudmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallavel.elog.ELog;
import com.landalia.activity.BaseActivity;
import com.landalia.global.AppConfig;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.SimpleDownloadMnager;
import com.landalia.utils.T;
import com.lib.scaleimage.PhotoViewAdapter;
import com.lib.scaleimage.PhotoViewPagerImpl;
import com.p2p.core.utils.MobileStatUtils;
import com.valtano.share.SharePanel;
import com.dranovio.ieye.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 查看云通知界面中的的截屏
 */
public class CloudMsgImgSeeActivity extends BaseActivity {
    private TextView tvTitle;
    private int curPosition = 0;
    private ArrayList<String> imgs = new ArrayList<>();
    private ImageView ivImgsee;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_msg_img_see);
        // Replaces the empty default list; the position extra below indexes into this list.
        imgs = getIntent().getStringArrayListExtra("datas");
        curPosition = getIntent().getIntExtra("position", 0);
        context = this;
        contactId = getIntent().getStringExtra("contactId");
        // A missing or empty id becomes "0", so saved file names always start with a prefix.
        if (TextUtils.isEmpty(contactId))
            contactId = "0";
        // 检查动态权限
        PermissionUtils.requestExternalStorePermission(this);
        initView();
    }

    private void updateTitle(int position) {
        // One-based display: position 0 of 5 pictures shows "1/5".
        tvTitle.setText((position + 1) + "/" + imgs.size());
    }

    private RelativeLayout rlControl;
    private PhotoViewAdapter pagerAdapter;
    private PhotoViewPagerImpl photoViewPager;
    private void initView() {
        rlControl = findViewById(R.id.rl_control);
        ivImgsee = findViewById(R.id.tv_imgsee_bg);
        ivImgsee.setAlpha(0.5f);
        // The background for the start picture is loaded before the pager exists; later pages
        // update it in onPageSelected.
        blueBg(imgs.get(curPosition));

        pagerAdapter = new PhotoViewAdapter(this, imgs);
        photoViewPager = findViewById(R.id.pvp_gallay);
        // Keeps one page on each side of the current one.
        photoViewPager.setOffscreenPageLimit(1);
        photoViewPager.setAdapter(pagerAdapter);
        photoViewPager.setCurrentItem(curPosition);
        photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // curPosition tracks the visible page, which decides what downloadPic saves.
                curPosition = position;
                blueBg(imgs.get(position));
                updateTitle(curPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Refreshes the adapter only once a swipe has settled, not on every scroll
                    // step.
                    pagerAdapter.notifyDataSetChanged();
                }
            }

        });
        // Found only after the listener is attached; the direct updateTitle call sets the first
        // title, because no page change has fired yet.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        updateTitle(curPosition);
    }
    private void blueBg(String url){
        ImageLoaderUtils.getInstance(this).loadCloudMsgHeaderBackground(url, ivImgsee);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set to this in onCreate and used by the download callbacks to show toasts.
     */
    private Context context;
    public void onDownload(View view) {
        downloadPic(false);
    }

    /**
     * 图片下载
     */
    private void downloadPic(final boolean isShare) {
        // The time part uses underscores instead of colons, giving names like contactId_yyyy-MM-dd
        // HH_mm_ss.jpg.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        final String fileName = contactId + "_" + formatter.format(curDate)
                + ".jpg";
        // Downloads whichever picture is current at the moment of the call.
        SimpleDownloadMnager.getInstance().dwonload(imgs.get(curPosition),
                AppConfig.Relese.SCREENSHORT, fileName, new SimpleDownloadMnager.OnFileDownloadListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(null, 1);
                    }

                    @Override
                    public void onDownloading(long progress, long zongDu) {
                        ELog.hdl(progress + " --- " + zongDu);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ELog.hdl(throwable + "");
                        T.showShort(context, getString(R.string.net_error));
                    }

                    @Override
                    public void onFinished() {
                        ELog.hdl("下载完成了");
                        // Closes the dialog opened in onStart; for a share, the path is the folder
                        // plus the same fileName.
                        dialog.dismiss();
                        if (isShare) {
                            share(AppConfig.Relese.SCREENSHORT + "/" + fileName);
                        }else{
                            T.showShort(context, getString(R.string.vas_message_download_success) + " ( " + AppConfig.Relese.SCREENSHORT + " )");
                        }
                    }
                });
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 14 covers storage access: if either the read or the write permission is
            // still missing, the screen closes.
            case 14:
                // 读写权限的授权
                if (!PermissionUtils.hasPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android
                        .Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    finish();
                }
                break;
        }
    }


    public void onShare(View view) {
        // Records a stat event, then downloads with isShare true, so the share panel opens only
        // from onFinished once the file is saved.
        MobileStatUtils.onEvent(this, "pictureShare", "picture Sharing");
        downloadPic(true);
    }
    private String contactId;
    private void share(String path) {
        // The panel leaves out Facebook, attaches the saved image and appears at the bottom,
        // anchored to rlControl.
        new SharePanel(this)
                .hideFacebook()
                .withImage(path)
                .showAtLocation(rlControl, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int getActivityInfo_2() {
        return 133;
    }
}
