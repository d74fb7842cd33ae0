/*
 * Full-screen dialog that pages through locally stored snapshot images related to the record it
 * was opened with. It collects all files that share the part of that record's file name before the
 * first underscore, orders them by date descending, and opens the pager on the given record. As
 * pages change, currentLocalRec follows the visible item and drives the size label, the share
 * button and the delete action. Deleting asks for confirmation, removes the file, broadcasts a
 * refresh request and moves to a neighbouring record, or closes the dialog when none remain.
 * Tapping a photo slides the top and bottom bars out or in; video records play in an overlay
 * VideoView.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.landalia.entity.LocalRec;
import com.landalia.entity.LocalRec.Type;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.ShareUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.lib.scaleimage.PhotoViewAdapter;
import com.lib.scaleimage.PhotoViewListener;
import com.lib.scaleimage.PhotoViewPagerImpl;
import com.p2p.core.utils.MobileStatUtils;
import com.valtano.share.SharePanel;
import com.dranovio.ieye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 显示截图对话框
 */
public class ScreenShotDialog extends Dialog implements View.OnClickListener, PhotoViewListener,
		PhotoViewAdapter.VideoPlayCallBack {

	private PhotoViewPagerImpl mViewPager;
	private PhotoViewAdapter pagerAdapter;
	private TextView tvFileSize;
	private Context context;
	/**
	 * 全部的抓拍资源
	 */
	private List<LocalRec> recList = new ArrayList<LocalRec>();
	/**
	 * 上一条最后的记录
	 */
	private int lastItem = 0;
	/**
	 * True while the top and bottom bars are visible; it flips only when their animation ends, not
	 * when the tap happens.
	 */
	private boolean isShow = true;
	private LocalRec currentLocalRec;
	private ImageView iv_back, iv_delete;
	private ImageView iv_share;
	private RelativeLayout rl_content;
	private VideoView videoView;
	private ConfirmOrCancelDialog deleteDialog;

	/**
	 * Only the constructor taking a LocalRec calls init(); with the other two, no views are bound.
	 */
	public ScreenShotDialog(Context context, int theme) {
		super(context, theme);
	}

	public ScreenShotDialog(Context context, LocalRec localRec) {
		super(context, R.style.screenshot_style);

		this.context = context;

		// Must be set before init(), because initUI reads its file size and getAllLocalRec reads
		// its file name.
		this.currentLocalRec = localRec;

		init();
	}

	protected ScreenShotDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init() {
		setContentView(R.layout.dialog_screenshot);

		initUI();
	}

	public void initUI() {
		rl_content = findViewById(R.id.rl_content);
		iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		iv_delete = findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);

		iv_share = findViewById(R.id.iv_share);
		if (!Utils.isYooseePackge()){
			iv_share.setVisibility(View.GONE);
		}
		tvFileSize = findViewById(R.id.tv_imagegallay_filesize);
		tvFileSize.setText(currentLocalRec.getFileSize());
		iv_share.setOnClickListener(this);

		rl_top = findViewById(R.id.rl_top);
		rl_bottom = findViewById(R.id.rl_bottom);

		initRecList();
		pagerAdapter = new PhotoViewAdapter(context, recList, true);
		pagerAdapter.setPhotoClicked(ScreenShotDialog.this);
		pagerAdapter.setVideoPlayCallBack(ScreenShotDialog.this);
		mViewPager = findViewById(R.id.viewer);
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(pagerAdapter);
		// If no list element equals the opened record, for example because it was filtered out by
		// date, getCurrentRecPosition gives -1.
		mViewPager.setCurrentItem(getCurrentRecPosition());

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				lastItem = position;
				// Keeps currentLocalRec in step with the visible page, and stops any video because
				// the overlay belongs to the page just left.
				currentLocalRec = recList.get(position);
				tvFileSize.setText(currentLocalRec.getFileSize());

				if (currentLocalRec.type == Type.TypeVideo) {
					hideShare();
				} else {
					showShare();
				}

				stopPlay();

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});

		videoView = findViewById(R.id.vv_play);

		if (currentLocalRec.type == Type.TypeVideo) {

			hideShare();

		} else {
			showShare();
		}

	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				dismiss();
				break;
			case R.id.iv_delete:
				showDelDialog();
				break;
			case R.id.iv_share:

				MobileStatUtils.onEvent(context, "pictureShare", "picture Sharing");

				share();
				break;
		}
	}

	/**
	 * 显示删除的dialog
	 */
	public void showDelDialog() {
		deleteDialog = new ConfirmOrCancelDialog(context);
		deleteDialog.setTitle(R.string.sure_to_delete);
		deleteDialog.setOnNoClickListener(new View.OnClickListener() {

			@Override public void onClick(View view) {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.setOnYesClickListener(new View.OnClickListener() {

			boolean needBack = false;

			@Override
			public void onClick(View view) {

				deleteDialog.dismiss();
				// Decided before removal: deleting the last element of the list leaves no element
				// at the same index afterwards.
				if (getCurrentRecPosition() == recList.size() - 1) {
					needBack = true;
				}

				if (currentLocalRec.type == Type.TypeImage) {
					currentLocalRec.file.delete();

				} else if (currentLocalRec.type == Type.TypeVideo) {

					if (currentLocalRec != null && currentLocalRec.file != null) {
						currentLocalRec.file.delete();
					}
				}

				//发出需要刷新数据的信号
				Intent intent = new Intent("com.dranovio.ieye.PHOTO_NEED_REFRESH");
				// The deleted record travels with the broadcast so receivers of this action can
				// drop it from their own data.
				intent.putExtra("currentLocalRec", currentLocalRec);
				context.sendBroadcast(intent);

				// Taken before removal: after remove, the same index points at the record that
				// followed. Example: deleting index 1 of 4 selects the former index 2. Deleting
				// index 3 of 4 would be out of range, hence the needBack jump to 0.
				int currentPosition = getCurrentRecPosition();

				recList.remove(currentLocalRec);

				pagerAdapter.notifyDataSetChanged();

				if (recList.size() == 0) {// 消息的图片已经全部删除
					iv_share.setVisibility(View.GONE);
					iv_delete.setVisibility(View.GONE);

					dismiss();
				} else {
					if (needBack) {

						mViewPager.setCurrentItem(0);

						currentLocalRec = recList.get(0);

					} else {

						currentLocalRec = recList.get(currentPosition);

					}

					if (currentLocalRec.type == Type.TypeVideo) {

						hideShare();

					} else {

						showShare();
					}

				}
			}
		});
		deleteDialog.show();
	}

	/**
	 * Opens the share panel, without the Facebook option, anchored to the bottom of rl_content.
	 */
	private void sharePic(String filePath) {
		new SharePanel(context).hideFacebook().withImage(filePath).showAtLocation(rl_content, Gravity.BOTTOM, 0, 0);
	}

	private void share() {
		if (currentLocalRec.type == Type.TypeImage) {
			// Only images can be shared; video records just get a "not supported" toast.
			ShareUtils.sharePicToAppInstalled(context, currentLocalRec.file.getAbsolutePath(), currentLocalRec.localName, true);

		} else if (currentLocalRec.type == Type.TypeVideo) {
			T.showShort(context, R.string.share_type_not_support);
		}
	}

	/**
	 * Assigned in initUI and toggled by onPhotoClicked and animationListener.
	 */
	RelativeLayout rl_top, rl_bottom;

	@Override public void onPhotoClicked() {

		// The direction is chosen from isShow; the visibility change itself waits for
		// onAnimationEnd, so a second tap before it ends repeats the same direction.
		if (isShow) {

			Animation anim_top = AnimationUtils.loadAnimation(context, R.anim.monitor_top_out);
			anim_top.setAnimationListener(animationListener);

			Animation anim_bottom = AnimationUtils.loadAnimation(context, R.anim.monitor_buttom_out);

			rl_top.startAnimation(anim_top);
			rl_bottom.startAnimation(anim_bottom);

		} else {

			Animation anim_top = AnimationUtils.loadAnimation(context, R.anim.monitor_top_in);
			anim_top.setAnimationListener(animationListener);
			Animation anim_bottom = AnimationUtils.loadAnimation(context, R.anim.monitor_buttom_in);

			rl_top.startAnimation(anim_top);
			rl_bottom.startAnimation(anim_bottom);

		}

	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override public void onAnimationStart(Animation animation) {

		}

		@Override public void onAnimationRepeat(Animation animation) {

		}

		@Override public void onAnimationEnd(Animation animation) {

			if (isShow) {

				isShow = false;

				rl_top.setVisibility(View.GONE);
				rl_bottom.setVisibility(View.GONE);

			} else {

				isShow = true;
				rl_top.setVisibility(View.VISIBLE);
				rl_bottom.setVisibility(View.VISIBLE);
			}

		}
	};

	/******************************************* VideoPlay ************************************/

	@Override public void play(LocalRec rec) {

		// Guarded by the overlay's visibility, so a play request while a video is already showing
		// is ignored.
		if (videoView.getVisibility() != View.VISIBLE) {
			pagerAdapter.setPlaying(true);
			pagerAdapter.notifyDataSetChanged();

			videoView.setVisibility(View.VISIBLE);
			videoView.setMediaController(new MediaController(context));

			iv_delete.setVisibility(View.GONE);

			// The local file path is parsed directly as the URI for VideoView.
			Uri uri = Uri.parse(rec.getFile().getPath());
			videoView.setVideoURI(uri);

			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override public boolean onError(MediaPlayer mp, int what, int extra) {

					stopPlay();

					pagerAdapter.notifyDataSetChanged();

					// Returning false leaves the error unhandled, so VideoView's own error
					// handling still runs after the overlay is hidden.
					return false;
				}
			});

			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override public void onCompletion(MediaPlayer mp) {

					stopPlay();

					pagerAdapter.notifyDataSetChanged();
				}
			});

			videoView.start();
		}

	}

	/**
	 * Pauses playback, hides the overlay, shows the delete button again and clears the adapter's
	 * playing flag; calling it when nothing plays only restores those states.
	 */
	private void stopPlay() {

		if (videoView != null) {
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
	 * 获取当前的记录的位置
	 */
	public int getCurrentRecPosition() {
		// Linear search using LocalRec.equals; returns -1 when no element matches.
		int position = -1;

		for (int i = 0; i < recList.size(); i++) {
			if (recList.get(i).equals(currentLocalRec)) {
				position = i;
				break;
			}
		}

		return position;
	}

	/**
	 * 获取记录，按日期降序排列
	 */
	private void initRecList() {
		recList = getAllLocalRec();
		sortRecList(recList);    // 按日期降序排列
	}

	/**
	 * Groups records by date: for each date in descending order, appends the records with that
	 * date in their original order. The result is written to the field this.recList, not to the
	 * parameter.
	 */
	private void sortRecList(List<LocalRec> recList) {

		List<LocalRec> descRecList = new ArrayList<LocalRec>();
		List<String> dateList = getLocalRecDateList(recList);

		for (int i = 0; i < dateList.size(); i++) {

			String date = dateList.get(i);

			for (int j = 0; j < recList.size(); j++) {

				LocalRec rec = recList.get(j);
				if (rec.recDate.equals(date)) {
					descRecList.add(rec);
				}
			}
		}

		this.recList = descRecList;
	}

	/**
	 * 返回所有的抓图
	 */
	public List<LocalRec> getAllLocalRec() {
		List<LocalRec> dbList = new ArrayList<LocalRec>();

		String imageFileAll = currentLocalRec.getFile().getName();
		// The file name must contain an underscore; otherwise indexOf returns -1 and substring(0,
		// -1) throws StringIndexOutOfBoundsException.
		String imageFileName = imageFileAll.substring(0, imageFileAll.indexOf("_"));

		List<File> fileList = LocalRecUtils.getLocalImageListById(imageFileName);

		for (int i = 0; i < fileList.size(); i++) {
			LocalRec rec = LocalRecUtils.getInfo(fileList.get(i), Type.TypeImage);

			// Records whose recDate is this literal are left out, so the opened record itself may
			// be missing from the list.
			if (!rec.recDate.equals("1970-01-01")) {
				dbList.add(rec);
			}
		}

		return dbList;
	}

	/**
	 * 返回所有记录不重复的日期集合，按降序排列
	 */
	public List<String> getLocalRecDateList(List<LocalRec> list) {
		List<String> result = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {

			String date = list.get(i).getRecDate();
			if (!result.contains(date)) {
				result.add(date);
			}
		}

		// Reverses natural string order, which gives newest-first only for fixed-width, year-first
		// date strings like the literal in getAllLocalRec.
		Collections.sort(result, new Comparator<String>() {
			@Override public int compare(String s1, String s2) {

				if (s1.compareTo(s2) > 0) {
					return -1;
				} else if (s1.compareTo(s2) < 0) {
					return 1;
				} else {
					return 0;
				}

			}
		});

		return result;
	}

	public void hideShare() {
		iv_share.setVisibility(View.GONE);
	}

	/**
	 * Even for images, the button is shown only when the Utils package check passes.
	 */
	public void showShare() {

		if (!Utils.isYooseePackge()){
			iv_share.setVisibility(View.GONE);
		}else {
			iv_share.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The window attributes are changed after show(), once the window is in use; zero decor
	 * padding plus MATCH_PARENT width and height make the dialog fill the screen.
	 */
	public void showDialog() {
		show();

		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}
}
