/*
 * Shows local videos and snapshots in a swipeable pager, one record per page, with the device
 * name, device ID, file size and a position counter above it. The record list is built once at
 * creation, from the intent's filter results or from a scan of every local video and image, and is
 * then grouped by date, newest first. currentLocalRec tracks the page on screen and is replaced on
 * each page change and after each delete. Video taps come back through play(), which shows one of
 * two player views until stopPlay() hides it again. Delete removes the file, broadcasts a refresh
 * and moves the pager.
 */
package com.landalia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.vallavel.elog.ELog;
import com.landalia.data.Contact;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.global.FList;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.ShareIntentUtils;
import com.landalia.utils.ShareUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.control.MediaController;
import com.lib.scaleimage.PhotoViewAdapter;
import com.lib.scaleimage.PhotoViewListener;
import com.lib.scaleimage.PhotoViewPagerImpl;
import com.p2p.core.utils.MobileStatUtils;
import com.p2p.core.utils.MyUtils;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.valtano.share.FacebookShareStrategy;
import com.valtano.share.SharePanel;
import com.dranovio.ieye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageSeeActivity extends BaseActivity
        implements PhotoViewListener, View.OnClickListener, PhotoViewAdapter.VideoPlayCallBack {
    private static final String TAG = "ImageSeeActivity";
    /**
     * The record on screen. It starts as the intent's "localrec" extra and is replaced in
     * onPageSelected and after a delete.
     */
    private LocalRec currentLocalRec;
    private ImageView iv_share;
    private ImageView iv_delete;
    private TextView tvDeviceName, tvDeviceID;
    private TextView tvFileSize;
    private TextView tvCurProgress;
    private ImageView ivBg;
    private VideoView videoView;
    private PLVideoView plVideoView;
    private PhotoViewPagerImpl mViewPager;
    private PhotoViewAdapter pagerAdapter;
    /**
     * initRecList assigns a new list here before the adapter is built, so the adapter is created
     * from the sorted list.
     */
    private List<LocalRec> recList = new ArrayList<>();
    private ConfirmOrCancelDialog deleteDialog;
    private NormalDialog dialog;
    private ImageView iv_back;
    private Context mContext;
    private RelativeLayout rl_content;
    /**
     * Index last reported by onPageSelected.
     */
    private int lastItem = 0;
    private Intent mIntent;
    /**
     * Set in onPause from both players. onResume closes the activity when either player was
     * running at that moment.
     */
    private boolean isPlaying;
    MediaController mMediaController;
    /**
     * Index of the starting record in recList, or -1 when getCurrentRecPosition finds no equal
     * record. It is used only for the first label update.
     */
    private int firstPosition = 0;
    /**
     * Optional intent extra. When it holds at least one result, those results replace the scan of
     * local files.
     */
    private FilterOption filterOption;
    /**
     * Passes the controller's speed buttons to PLVideoView as fixed speed codes. Only the
     * controller built in initPLVideoView is given this listener.
     */
    private MediaController.OnClickSpeedAdjustListener mOnClickSpeedAdjustListener =
            new MediaController.OnClickSpeedAdjustListener() {
                @Override
                public void onClickNormal() {
                    plVideoView.setPlaySpeed(65537);
                }

                @Override
                public void onClickFaster() {
                    plVideoView.setPlaySpeed(131073);
                }

                @Override
                public void onClickSlower() {
                    plVideoView.setPlaySpeed(65538);
                }
            };

    @Override
    public int getActivityInfo_2() {
        return 54;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagegallay);
        mContext = this;
        // Binds the share strategy to this activity, so results that onActivityResult passes on
        // can reach it.
        FacebookShareStrategy.getInstance().with(this);
        // onActivityResult treats request code 14 as the storage permission result and finishes
        // when the permissions are still missing.
        PermissionUtils.requestExternalStorePermission(this);
        mIntent = getIntent();
        currentLocalRec = (LocalRec) mIntent.getSerializableExtra("localrec");
        filterOption = (FilterOption) mIntent.getSerializableExtra("filterOption");
        // initUI must run before the position lookup. It fills recList, which
        // getCurrentRecPosition searches with equals against the intent's record.
        initUI();
        firstPosition = getCurrentRecPosition();
        updateText(firstPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (plVideoView != null && plVideoView.isPlaying()) {
            plVideoView.stopPlayback();
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (dialog != null && dialog.isShowing()) {
            // The loading dialog's timer is cancelled before the dialog is dismissed.
            dialog.cancelTimer();
            dialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Looks up the device for a page index in FList. Index 0 uses currentLocalRec's contact ID, a
     * positive index inside recList uses that entry's ID, and any other index gives null. A match
     * counts only if its contactId is non-empty.
     */
    private Contact getDeviceInfoByCurLocalRec(int index) {
        Contact contact = null;
        if (index == 0) {
            contact = FList.getInstance().isContact(currentLocalRec.getContactId());
        } else if (index > 0 && recList != null && index < recList.size()) {
            contact = FList.getInstance().isContact(recList.get(index).getContactId());
        }

        /* 如果不为空，说明是好友 */
        if (contact != null && !TextUtils.isEmpty(contact.contactId)) {
            return contact;
        }
        return null;
    }

    /**
     * 显示第三方分享加载动画
     */
    public void showThirdPartySharedDialog() {
        // One NormalDialog is reused while the field holds it. closeThirdPartySharedDialog sets
        // the field to null, so the next call builds a new dialog.
        if (dialog == null) {
            dialog = new NormalDialog(mContext);
        }
        dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
        dialog.showLoadingDialog();
        dialog.setCanceledOnTouchOutside(false);
        ELog.hdl("显示了");
    }

    /**
     * 关闭第三方分享动画
     */
    public void closeThirdPartySharedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * 初始化界面
     */
    public void initUI() {
        ivBg = findViewById(R.id.iv_bg);
        tvDeviceName = findViewById(R.id.tv_imagegallay_contactname);
        tvDeviceID = findViewById(R.id.tv_imagegallay_contactid);
        tvFileSize = findViewById(R.id.tv_imagegallay_filesize);
        tvCurProgress = findViewById(R.id.tv_imagegallay_curprogress);
        rl_content = findViewById(R.id.rl_content);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        // Share stays hidden unless Utils.isYooseePackge() is true. showShare repeats this check
        // on page changes and after deletes.
        if (!Utils.isYooseePackge()) {
            iv_share.setVisibility(View.GONE);
        }
        iv_share.setOnClickListener(this);
        // recList must be filled before the adapter is created, because the adapter is constructed
        // from it.
        initRecList();
        pagerAdapter = new PhotoViewAdapter(mContext, recList, true);
        pagerAdapter.setPhotoClicked(this);
        pagerAdapter.setVideoPlayCallBack(this);
        mViewPager = (PhotoViewPagerImpl) findViewById(R.id.viewer);
        // The pager keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);
        // Opens on the page of the record passed in the intent.
        mViewPager.setCurrentItem(getCurrentRecPosition());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Order matters here. currentLocalRec must change before updateText, which reads
                // its contact ID and size. stopPlay then hides any player still showing from the
                // previous page.
                lastItem = position;
                currentLocalRec = recList.get(position);
                updateText(lastItem);
                showShare();
                stopPlay();
                showPanoIcon(currentLocalRec);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The adapter is redrawn each time a swipe settles.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });

        // Both players are looked up here. onPause reads them without null checks, so these
        // lookups must happen during creation.
        plVideoView = (PLVideoView) findViewById(R.id.vv_play);
        videoView = (VideoView) findViewById(R.id.v_play);

        showShare();
        showPanoIcon(currentLocalRec);
    }

    /**
     * 停止播放视频
     */
    private void stopPlay() {
        // Undoes what initPLVideoView and initVideoView set up: it pauses a running player, hides
        // it, shows delete again and clears the adapter's playing flag. Each player is handled on
        // its own, so a call when nothing plays only resets visibility and the flag.
        if (null != plVideoView) {
            if (plVideoView.isPlaying()) {
                plVideoView.pause();
            }
            if (plVideoView.getVisibility() == View.VISIBLE) {
                plVideoView.setVisibility(View.GONE);
            }
            iv_delete.setVisibility(View.VISIBLE);
            pagerAdapter.setPlaying(false);
        }
        if (null != videoView) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.setVisibility(View.GONE);
            }
            iv_delete.setVisibility(View.VISIBLE);
            pagerAdapter.setPlaying(false);
        }
    }

    /**
     * 获得当前播放的是哪个localRec对象的下标
     */
    public int getCurrentRecPosition() {
        // Linear search with LocalRec.equals. It returns -1 when currentLocalRec is not in the
        // list, for example right after that record was removed.
        for (int i = 0; i < recList.size(); i++) {
            LocalRec rec = recList.get(i);
            if (rec.equals(currentLocalRec)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 初始化localrec列表
     */
    private void initRecList() {
        // An empty filter result is treated like no filter and falls back to the full scan of
        // local files.
        if (filterOption == null || filterOption.getFilterResults().size() == 0) {
            recList = getAllLocalRec();
        } else {
            recList = filterOption.getFilterResults();
        }
        // The list is reversed before sorting. sortRecList keeps the existing order inside each
        // date, so this reversal decides how records that share a date are ordered.
        LocalRecUtils.LocalRecReverse(recList);
        sortRecList(recList);
    }

    /**
     * 把list按时间排序
     */
    private void sortRecList(List<LocalRec> list) {
        // Walks the dates newest first and appends every record of each date in its current order.
        // Example: for dates d1 < d2, records A(d1), B(d2), C(d1) give dates [d2, d1] and the
        // result [B, A, C].
        List<LocalRec> temp = new ArrayList<>();
        List<String> dateList = getLocalRecDateList(list);
        for (int i = 0; i < dateList.size(); i++) {
            String string = dateList.get(i);
            for (int j = 0; j < list.size(); j++) {
                LocalRec rec = list.get(j);
                if (rec.recDate.equals(string)) {
                    temp.add(rec);
                }
            }
        }
        // Reassigning the parameter does not change the caller's variable. The sorted result
        // reaches the activity only through recList.
        list = temp;
        recList = list;
    }


    /**
     * 获得所有的localrec
     */
    public List<LocalRec> getAllLocalRec() {
        // Collects videos first and then images, each built by LocalRecUtils.getInfo. Records
        // whose recDate is the epoch-day string are skipped.
        List<LocalRec> list = new ArrayList<>();
        List<File> fileList = LocalRecUtils.getLocalRecFile();
        List<File> imageList = LocalRecUtils.getLocalImageList();
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            LocalRec rec = LocalRecUtils.getInfo(file, LocalRec.Type.TypeVideo);
            if (!rec.recDate.equals("1970-01-01")) {
                list.add(rec);

            }
        }

        for (int i = 0; i < imageList.size(); i++) {
            File file = imageList.get(i);
            LocalRec rec = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
            if (!rec.recDate.equals("1970-01-01")) {
                list.add(rec);
            }

        }

        return list;
    }

    /**
     * 获得某个设备的所有localrec
     */
    public List<LocalRec> getAllLocalRecByContactId(String contactId) {
        // Same collection and date filtering as getAllLocalRec, limited to the files of one
        // contact ID.
        List<LocalRec> list = new ArrayList<>();
        List<File> fileList = LocalRecUtils.getLocalRecFileById(contactId);
        List<File> imageList = LocalRecUtils.getLocalImageListById(contactId);
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            LocalRec rec = LocalRecUtils.getInfo(file, LocalRec.Type.TypeVideo);
            if (!rec.recDate.equals("1970-01-01")) {
                list.add(rec);
            }
        }
        for (int i = 0; i < imageList.size(); i++) {
            File file = imageList.get(i);
            LocalRec rec = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
            if (!rec.recDate.equals("1970-01-01")) {
                list.add(rec);

            }

        }
        return list;
    }

    /**
     * 获得localrec列表中不重复的日期，按时间倒序排列
     */
    public List<String> getLocalRecDateList(List<LocalRec> list) {
        // Gathers each distinct getRecDate() value in first-seen order, then sorts the dates in
        // descending order. The comparator reverses String.compareTo, so the strings are ordered
        // lexically. That order matches time order only for same-width year-month-day text.
        List<String> dateList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            LocalRec rec = list.get(i);
            String date = rec.getRecDate();
            if (!dateList.contains(date)) {
                dateList.add(date);
            }
        }
        Collections.sort(dateList, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                if (lhs.compareTo(rhs) > 0) {
                    return -1;
                } else if (lhs.compareTo(rhs) < 0) {
                    return 1;
                }
                return 0;
            }
        });
        return dateList;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // If a video was running when the activity paused, the viewer closes on return instead of
        // resuming playback.
        if (isPlaying) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Notes whether either player was running at pause time; onResume acts on this value.
        isPlaying = plVideoView.isPlaying() || videoView.isPlaying();
        super.onPause();
    }

    public void finishActivity() {
        finish();
    }


    @Override
    public void onPhotoClicked() {
        // Tapping a photo in the adapter closes the viewer.
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // Records a stat event before opening the share flow.
                MobileStatUtils.onEvent(mContext, "pictureShare", "picture Sharing");
                share();
                break;
            case R.id.iv_delete:
                showDelDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 14 is handled as the storage permission return: without both read and write
        // storage permission the viewer finishes. Every other result goes to the share strategy.
        if (14 == requestCode) {
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                finish();
            }
        } else {
            FacebookShareStrategy.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void sharePic(String picPath) {
        final SharePanel sharePool = new SharePanel(mContext);
        // Opens the share panel at the bottom of rl_content with the Facebook entry hidden.
        sharePool.hideFacebook().withImage(picPath).showAtLocation(rl_content, Gravity.BOTTOM, 0, 0);
    }

    private void share() {
        // Images go to installed apps along with their local name. A video whose path ends in "ts"
        // is refused with a toast, and any other video is shared as video.
        if (currentLocalRec.type == LocalRec.Type.TypeImage) {
            Log.e(TAG, "imageFile = " + currentLocalRec.file);
            ShareUtils.sharePicToAppInstalled(mContext, currentLocalRec.file.getAbsolutePath(), currentLocalRec.localName,
                    true);
        } else if (currentLocalRec.type == LocalRec.Type.TypeVideo) {
            if (currentLocalRec.file.getAbsolutePath().endsWith("ts")) {
                T.showShort(mContext, R.string.share_type_not_support);
                return;
            }
            ShareIntentUtils.shareVideo(mContext, currentLocalRec.file, "video");
        }
    }

    public void showDelDialog() {
        // A new dialog is built on every call and replaces the field, so onDestroy only dismisses
        // the latest dialog.
        deleteDialog = new ConfirmOrCancelDialog(mContext);
        deleteDialog.setTitle(R.string.sure_to_delete);
        deleteDialog.setOnNoClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setOnYesClickListener(new View.OnClickListener() {
            // A new listener is made for each dialog, so needBack always starts false and is only
            // ever set to true.
            boolean needBack = false;

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // Deleting the last page sends the pager back to the first record. Otherwise the
                // record that slides into the deleted index becomes current. Example: with 5
                // records, deleting index 4 jumps to index 0, while deleting index 2 makes the old
                // index 3 current at index 2.
                if (getCurrentRecPosition() == recList.size() - 1) {
                    needBack = true;
                }
                if (currentLocalRec.type == LocalRec.Type.TypeImage) {
                    currentLocalRec.file.delete();
                } else if (currentLocalRec.type == LocalRec.Type.TypeVideo) {
                    if (currentLocalRec != null && currentLocalRec.file != null) {
                        currentLocalRec.file.delete();
                    }
                }
                // Receivers of this action get the deleted record in the "currentLocalRec" extra.
                Intent intent = new Intent("com.dranovio.ieye.PHOTO_NEED_REFRESH");
                intent.putExtra("currentLocalRec", currentLocalRec);
                mContext.sendBroadcast(intent);
                // The index is taken before the removal. Afterwards the same index points at the
                // next record, which is still within range unless the deleted record was last.
                int position = getCurrentRecPosition();
                recList.remove(currentLocalRec);
                pagerAdapter.notifyDataSetChanged();
                ELog.hdl("删除之后，当前播放是哪个？" + currentLocalRec);
                // An empty list hides both action buttons and ends the viewer.
                if (recList.size() == 0) {
                    iv_share.setVisibility(View.GONE);
                    iv_delete.setVisibility(View.GONE);
                    finish();
                } else {
                    if (needBack) {
                        mViewPager.setCurrentItem(0);
                        currentLocalRec = recList.get(0);
                    } else {
                        currentLocalRec = recList.get(position);
                    }
                    showShare();
                }
                // The labels are updated only when the new current record is found. After finish
                // on an empty list the index is -1, so that case is skipped.
                int _position = getCurrentRecPosition();
                if (_position >= 0) {
                    updateText(_position);
                }
            }
        });
        deleteDialog.show();
    }

    @Override
    public void play(LocalRec rec) {
        // Panorama videos open the panorama viewer when Utils.isYooseePackge() is true. Every
        // other record plays in the page, in PLVideoView or the platform VideoView as isH265
        // decides, and the other view is hidden.
        if (rec.type == LocalRec.Type.TypeVideo && MyUtils.isPano(rec.getSubtype())
                && Utils.isYooseePackge()) {

            toLocalPanoMod(rec);

        } else {
            if (isH265(rec)) {
                initPLVideoView(rec);
                videoView.setVisibility(View.GONE);
                Log.e("ImageSeeActivity", "isH265 videoView" + rec.toString());
            } else {
                initVideoView(rec);
                plVideoView.setVisibility(View.GONE);
                Log.e("ImageSeeActivity", "not H265 videoView" + rec.toString());
            }

        }
    }

    private void initPLVideoView(LocalRec rec) {
        // Playback starts only while the view is hidden, so a second play request during playback
        // is ignored. stopPlay hides the view again, which allows the next start.
        if (plVideoView.getVisibility() != View.VISIBLE) {
            // The adapter is told playback has begun and is redrawn before the player is shown.
            pagerAdapter.setPlaying(true);
            pagerAdapter.notifyDataSetChanged();
            plVideoView.setVisibility(View.VISIBLE);
            // Each start gets a new controller wired to the speed listener.
            mMediaController = new MediaController(this);
            mMediaController.setOnClickSpeedAdjustListener(mOnClickSpeedAdjustListener);
            plVideoView.setMediaController(mMediaController);
            iv_delete.setVisibility(View.GONE);

            // The file path is parsed as a URI with no scheme added.
            Uri uri = Uri.parse(rec.getFile().getPath());
            plVideoView.setVideoURI(uri);
            plVideoView.setOnErrorListener(new PLOnErrorListener() {
                @Override
                public boolean onError(int i) {
                    // Errors and completion both go through stopPlay, which restores the delete
                    // button and the adapter's flag. The adapter is then redrawn.
                    stopPlay();
                    pagerAdapter.notifyDataSetChanged();
                    return true;
                }
            });
            plVideoView.setOnCompletionListener(new PLOnCompletionListener() {
                @Override
                public void onCompletion() {
                    stopPlay();
                    // The controller's progress is refreshed after stopPlay has hidden the view.
                    mMediaController.refreshProgress();
                    pagerAdapter.notifyDataSetChanged();
                }
            });
            plVideoView.start();

        }
    }

    /**
     * True only for mp4 records whose path, with the ".mp4" extension replaced by ".jpg", names an
     * existing file. Such records play in PLVideoView, and all others in the platform VideoView.
     */
    private boolean isH265(LocalRec rec) {
        boolean isH265 = false;
        if ("mp4".equals(rec.getFileFormat())) {
            String jpgPath = LocalRecUtils.getVideoFileFirstFrameImg(rec.getFile());
            File file = new File(jpgPath);
            isH265 = file.exists();
        }
        return isH265;
    }

    private void initVideoView(LocalRec rec) {
        // Works like initPLVideoView but uses the platform VideoView with the stock
        // MediaController, so there is no speed control.
        if (videoView.getVisibility() != View.VISIBLE) {
            pagerAdapter.setPlaying(true);
            pagerAdapter.notifyDataSetChanged();
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(new android.widget.MediaController(this));
            iv_delete.setVisibility(View.GONE);

            Uri uri = Uri.parse(rec.getFile().getPath());
            videoView.setVideoURI(uri);
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true tells MediaPlayer the error was handled, so the completion
                    // listener is not called afterwards.
                    stopPlay();
                    pagerAdapter.notifyDataSetChanged();
                    return true;
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                    pagerAdapter.notifyDataSetChanged();
                }
            });
            videoView.start();
        }
    }

    public void hideShare() {
        // Hides share regardless of the package check, unlike showShare.
        iv_share.setVisibility(View.GONE);
    }

    public void showShare() {
        // Share visibility depends only on Utils.isYooseePackge(). It is reapplied on page changes
        // and after deletes.
        if (!Utils.isYooseePackge()) {
            iv_share.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
        }
    }

    private void updateText(int position) {
        // A known device shows its name and real ID. Otherwise currentLocalRec's raw contact ID
        // fills both labels, and when that ID is empty the labels keep their previous text.
        Contact contact = getDeviceInfoByCurLocalRec(position);
        if (contact != null) {
            tvDeviceName.setText(contact.contactName);
            tvDeviceID.setText("ID: " + contact.getRealContactID());
            blueBg(currentLocalRec.getFile().getAbsolutePath());
        } else {
            String contactId = currentLocalRec.getContactId();
            if (!TextUtils.isEmpty(contactId)) {
                tvDeviceName.setText(contactId);
                tvDeviceID.setText("ID: " + contactId);
            }
        }
        tvFileSize.setText(currentLocalRec.getFileSize());
        // The counter is 1-based: position 2 in a list of 7 shows "3/7".
        tvCurProgress.setText((position + 1) + "/" + recList.size());
    }

    private String getResulateText(int[] resolate) {
        // Formats the first two entries as " (WxH)". For example, {1920, 1080} gives "
        // (1920x1080)"; the array needs at least two entries.
        return String.format(" (%dx%d)", resolate[0], resolate[1]);
    }

    private void blueBg(String path) {
    }


    /*
     * 处理无需连接设备，可直接显示全景的本地文件
     */
    private void showPanoIcon(final LocalRec rec) {

        // The icon is shown only for panorama images when Utils.isYooseePackge() is true.
        // 360-degree subtypes and other panorama subtypes get different drawables.
        if (rec != null && MyUtils.isPano(rec.getSubtype()) && rec.type == LocalRec.Type.TypeImage
                && Utils.isYooseePackge()) {
            ImageView panoIcon = (ImageView) findViewById(R.id.iv_pano);
            if (MyUtils.is360Pano(rec.getSubtype())) {
                panoIcon.setImageResource(R.drawable.bg_button_pano_local);
            } else {
                panoIcon.setImageResource(R.drawable.bg_button_pano_local_180);
            }

            panoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    toLocalPanoMod(rec);

                }
            });
            panoIcon.setVisibility(View.VISIBLE);
        } else {
            View panoIcon = findViewById(R.id.iv_pano);
            panoIcon.setVisibility(View.INVISIBLE);//只占位不显示
            // Clearing the listener drops the reference to the previous page's record.
            panoIcon.setOnClickListener(null);
        }
    }


    /*
     * 本地全景浏览
     */
    private void toLocalPanoMod(LocalRec rec) {
        // "ts" files open LocalCloudPanoActivity and every other record opens LocalPanoActivity.
        // The record is passed as the "LocalRec" extra.
        Intent intent = new Intent(this, LocalPanoActivity.class);

        if (null != rec && ("ts".equals(rec.getFileFormat()))) {
            intent = new Intent(this, LocalCloudPanoActivity.class);
        }

        intent.putExtra("LocalRec", rec);
        mContext.startActivity(intent);
    }


}
