/*
 * A modal update prompt whose content is rebuilt by state. setState stores the state, and
 * showContent either refills rl_content inside dialog_update_device (default, no-version, detail)
 * or swaps the whole content view for the download ring or the success tips. Button clicks notify
 * the listener first and then move on. Update-now leads to the download state for device updates,
 * to the tips for SD updates, and otherwise closes the dialog. Cancel, next-time, dismissal and
 * the tips button all end in ReleaseDialog. The static updateBackground flag outlives instances,
 * and callers should set version, info, type and listener before a show method builds the views.
 */
package com.landalia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.libconfigprogress.ConfigProgress;
import com.example.libconfigprogress.ConfigProgressRing;
import com.example.libconfigprogress.ProgressListner;
import com.vallavel.elog.ELog;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

import java.lang.ref.WeakReference;

/**
 * Update dialog kept as one static instance until ReleaseDialog clears it or its Activity goes.
 * The DialogState_* values choose which content is shown.
 */
public class UpdataDialog extends BaseDialog {
	public static final int DEVICE_UPDATE = 0;
	public static final int APP_UPDATE = 1;
	public static final int SD_UPDATE = 2;
	public static final int DialogState_Default = 0;
	public static final int DialogState_Default_NoVersionInfo = 1;
	public static final int DialogState_Detail = 2;
	public static final int DialogState_Download = 3;
	public static final int DialogState_SuccessTips = 4;
	/**
	 * Static and shared by all instances. init reads it to open a fresh dialog straight in the
	 * download state; only UpadateCancel clears it.
	 */
	public static boolean updateBackground = false;
	private static UpdataDialog dialog = null;
	private TextView title;
	private RelativeLayout rlContent;
	private TextView txNextTime;
	private Button btnUpdateNow;

	private LinearLayout llControl;
	private Context mContext;
	private int state = DialogState_Default;
	/**
	 * Appended after the R.string.version text when the default or detail view is built, so it
	 * must be set before that view is created.
	 */
	private String NewVersion = "0.0.0.0";
	/**
	 * A '|' marks a line break in the detail view. It must not be null when the detail state is
	 * shown, because replace would then throw.
	 */
	private String VersionInfo = "";
	private onUpdateDialogListner listner;
	private ConfigProgressRing downLoading = null;
	/**
	 * Reset on every entry into the download state and set to true only when the ring reports
	 * result 0.
	 */
	private boolean isLoadingFinish = false;
	private int fremworkLocation = 0;
	private int update_type = DEVICE_UPDATE;




	/**
	 * The context of the first call is kept, and later calls return the same dialog whatever their
	 * context until ReleaseDialog, or until that Activity is finishing or destroyed, when a new
	 * dialog is built on the caller's. showDialog and similar cast it to Activity, so it must be one.
	 */
	public static UpdataDialog getInstence(Context context) {
		if (dialog == null || ((Activity) dialog.mContext).isFinishing() || ((Activity) dialog.mContext).isDestroyed()) {
			WeakReference<Context> contextWeakReference = new WeakReference<>(context);
			dialog = new UpdataDialog(contextWeakReference.get());
		}

		return dialog;
	}

	private UpdataDialog(Context context) {
		this(context, R.style.dialog);
	}

	private UpdataDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

	private void init(Context context) {
		WeakReference<Context> contextWeakReference = new WeakReference<>(context);
		mContext = contextWeakReference.get();
		// The layout must be set before initUI, or its findViewById calls find nothing.
		setContentView(R.layout.dialog_update_device);

		initW();
		initUI();

		// init runs inside the constructor, so the first content is built before any show call.
		if (updateBackground) {
			setState(DialogState_Download);
		} else {
			setState(DialogState_Default);
		}

	}

	private void initW() {
		WindowManager.LayoutParams attributes = this.getWindow().getAttributes();

		// Only the width changes, to 80% of MyApp.SCREENWIGHT; for example, 1080 gives 864 px.
		attributes.width = (int) (MyApp.SCREENWIGHT * 0.8);
		getWindow().setAttributes(attributes);
	}

	private void initUI() {
		title = findViewById(R.id.tx_update_title);
		rlContent = findViewById(R.id.rl_content);
		llControl = findViewById(R.id.ll_update_control);
		// Every dismissal, the back key included, ends in ReleaseDialog. onCancel is reported
		// first only when the dialog was not already released and no background update is running.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// ReleaseDialog nulls the static field before dismissing, so its own dismissal
				// returns here. This stops the release, dismiss, UpadateCancel chain from
				// reporting onCancel a second time.
				if (UpdataDialog.dialog != UpdataDialog.this) {
					return;
				}
				if (updateBackground) {
					ReleaseDialog();
				} else {
					UpadateCancel();
				}
			}
		});
	}

	private void showDefaultContent() {
		View v = CreateDefaultView();
		rlContent.removeAllViews();
		rlContent.setGravity(Gravity.CENTER);
		rlContent.addView(v);
		rlContent.setPadding(0, Utils.dip2px(mContext, 14), 0, Utils
				.dip2px(mContext, 22));
		// In the default state, tapping anywhere in the content area opens the detail state.
		rlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setState(DialogState_Detail);
			}
		});
		initUpdateControl();
	}

	private void showDefaultNoVersionContent() {

		rlContent.removeAllViews();
		rlContent.setGravity(Gravity.CENTER);
		// Without version info there is nothing to expand, so the content area's tap action is
		// removed.
		rlContent.setOnClickListener(null);
		initUpdateControl();
	}


	private void showDetailContent() {
		View v = CreateDetailView(VersionInfo);
		rlContent.setPadding(0, Utils.dip2px(mContext, 14), 0, 0);
		rlContent.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlContent.addView(v, params);
		initUpdateControl();
	}

	private void showDownLoadingContent() {
		View v = CreateDownLoadView();
		setContentView(v);
		setCanceledOnTouchOutside(false);
	}

	private void showTips() {
		View v = CreateTipsView();
		setContentView(v);
	}

	private void initUpdateControl() {
		// Looked up again on every content change. Once the download or tips view has replaced the
		// content view, these ids are gone and the lookups return null, hence the checks.
		txNextTime = findViewById(R.id.tx_next);
		btnUpdateNow = findViewById(R.id.btn_update);

		if (txNextTime != null) {
			txNextTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listner != null) {
						listner.onNextTime(UpdataDialog.this);
					}
					UpadateCancel();
				}

			});
		}

		if (btnUpdateNow != null) {
			btnUpdateNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listner != null) {
						listner.onUpdateNow(UpdataDialog.this);
					}
					// Example: with update_type APP_UPDATE (1), neither branch matches and the
					// dialog is released. Its onDismiss then returns early, so onCancel is not
					// reported.
					if (update_type == DEVICE_UPDATE) {
						setState(DialogState_Download);
					} else if (update_type == SD_UPDATE) {
						showSuccessTipsDialog();
					} else {
						ReleaseDialog();

					}

				}

			});


		}
	}

	private void initCancelControl() {
		TextView txcancel = new TextView(mContext);

		llControl.removeAllViews();
		llControl.addView(txcancel);

	}

	public void showContent(int stype) {
		if (!canShow()) {
			return;
		}

		// Any unknown value falls back to the default view. The state field was already stored by
		// setState, even when canShow blocks the display.
		switch (stype) {
			case DialogState_Default:
				showDefaultContent();
				break;
			case DialogState_Default_NoVersionInfo:
				showDefaultNoVersionContent();
				break;
			case DialogState_Detail:
				showDetailContent();
				break;
			case DialogState_Download:
				isLoadingFinish = false;
				showDownLoadingContent();
				break;
			case DialogState_SuccessTips:
				showTips();
				break;
			default:
				showDefaultContent();
				break;
		}
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		showContent(this.state);
	}

	public void setOnUpdateDialogListner(onUpdateDialogListner listner) {
		this.listner = listner;
	}

	private View CreateDefaultView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(CreateTextVersion());
		layout.addView(CreateBitmap());
		layout.addView(CreateVersionClick());

		return layout;
	}

	private TextView CreateTextVersion() {
		TextView txVersion = new TextView(mContext);
		txVersion.setText(R.string.version);
		txVersion.append(NewVersion);
		txVersion.setTextSize(14);
		txVersion.setTextColor(mContext.getResources().getColor(
				R.color.text_color_black));
		txVersion.setGravity(Gravity.CENTER);
		return txVersion;
	}

	private TextView CreateVersionClick() {
		TextView txRemark = new TextView(mContext);
		txRemark.setText(R.string.version_info_tip);
		txRemark.append(">>");
		txRemark.setTextSize(12);
		txRemark.setTextColor(mContext.getResources().getColor(R.color.light_gray));
		txRemark.setGravity(Gravity.CENTER);
		return txRemark;
	}

	private ImageView CreateBitmap() {
		ImageView img = new ImageView(mContext);
		img.setImageResource(R.drawable.device_update_iv);
		img.setPadding(0, Utils.dip2px(mContext, 28), 0, Utils.dip2px(mContext,
				15));
		return img;
	}

	private View CreateDetailView(String versionInfo) {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView version = CreateTextVersion();
		version.setPadding(0, 0, 0, Utils.dip2px(mContext, 19));
		ll.addView(version);

		ll.addView(CreateVersionInfoView(versionInfo));
		return ll;
	}

	private View CreateVersionInfoView(String versionInfo) {
		MyScrollView sc = new MyScrollView(mContext);
		sc.setVerticalScrollBarEnabled(false);
		TextView txNewVersionInfo = new TextView(mContext);
		txNewVersionInfo.setGravity(Gravity.LEFT);
		txNewVersionInfo.setTextSize(12);
		txNewVersionInfo.setText(R.string.version_info);
		txNewVersionInfo.setTextColor(mContext.getResources().getColor(R.color.black));
		txNewVersionInfo.append("\n\n");
		// For example, "Fix A|Fix B" shows as two lines beneath the version_info header.
		String info = versionInfo.replace("|", "\n");
		txNewVersionInfo.append(info);
		sc.addView(txNewVersionInfo);
		return sc;

	}

	private View CreateDownLoadView() {
		View v = View.inflate(mContext, R.layout.layout_update_download, null);
		TextView canle = (TextView) v.findViewById(R.id.tx_update_cancel);
		TextView background = (TextView) v.findViewById(R.id.tx_update_background);
		TextView tip = (TextView) v.findViewById(R.id.tx_down_title);
		canle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpadateCancel();
			}
		});

		background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateBackground();
			}
		});

		downLoading = (ConfigProgressRing) v.findViewById(R.id.load_update);
		downLoading.setProgrssType(1);
		downLoading.setProgressListner(new ProgressListner() {

			@Override
			public void onFinish(ConfigProgress progress, int result) {
				// Only result 0 counts as success and notifies the listener; any other result
				// leaves the flag false and reports nothing.
				isLoadingFinish = (result == 0);
				if (listner != null && isLoadingFinish) {
					listner.onUpdateSuccess(UpdataDialog.this, result);
				}
			}
		});
		return v;
	}

	private void UpdateBackground() {
		// The flag is set before the release, so the next instance built by getInstence reopens in
		// the download state.
		updateBackground = true;
		ReleaseDialog();

	}

	private View CreateTipsView() {
		View v = View.inflate(mContext, R.layout.layout_update_success_tips, null);
		TextView tips = (TextView) v.findViewById(R.id.tx_updatesucess_tips);
		TextView btn = (TextView) v.findViewById(R.id.tx_update_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listner != null) {
					listner.onIGotIt(UpdataDialog.this);
				}
				// Reports onIGotIt and then releases the dialog without calling onCancel.
				ReleaseDialog();
			}
		});
		return v;
	}

	public void showDialog() {
		if (!canShow()) {
			return;
		}
		setState(DialogState_Default);

		// Each show method repeats this pattern: canShow, setState, then show only if the Activity
		// is not finishing. showDetail is the exception and skips that check.
		if (!((Activity) mContext).isFinishing()) {
			show();
		} else {
			ELog.zxy("showDialog  error");
		}

	}

	public void showDownloadDialog() {
		if (!canShow()) {
			return;
		}
		setState(DialogState_Download);

		if (!((Activity) mContext).isFinishing()) {
			show();
		} else {
			ELog.zxy("showDialog  error");
		}

	}

	public void showDialogNoversionInfo() {
		if (!canShow()) {
			return;
		}
		setState(DialogState_Default_NoVersionInfo);

		if (!((Activity) mContext).isFinishing()) {
			show();
		} else {
			ELog.zxy("showDialog  error");
		}

	}

	public void showDetail() {
		if (!canShow()) {
			return;
		}
		setState(UpdataDialog.DialogState_Detail);
		show();
	}

	public void showSuccessTipsDialog() {
		if (!canShow()) {
			return;
		}
		setState(UpdataDialog.DialogState_SuccessTips);

		if (!((Activity) mContext).isFinishing()) {
			show();
		} else {
			ELog.zxy("showDialog  error");
		}

	}

	public void UpadateCancel() {
		// The background flag is cleared first, so the next instance opens in the default state.
		// The release that follows makes onDismiss skip, so onCancel fires once.
		updateBackground = false;
		if (listner != null) {
			listner.onCancel(this);
		}
		ReleaseDialog();
	}

	public void ReleaseDialog() {
		// Must come before dismiss, because the onDismiss guard depends on the static field no
		// longer pointing at this dialog.
		dialog = null;
		dismiss();
	}





	public String getNewVersion() {
		return NewVersion;
	}

	public void setNewVersion(String newVersion) {
		NewVersion = newVersion;
	}

	public String getVersionInfo() {
		return VersionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		VersionInfo = versionInfo;
	}

	public void setDownLoadprogress(int result, int highProgress) {
		// Progress is ignored outside the download state or before the ring exists. Both values go
		// unchanged to the ring's setProgress.
		if (state == DialogState_Download) {
			if (downLoading != null) {
				downLoading.setProgress(result, highProgress);
			}


		}
	}

	/*
	 * 重写scrollview的尺寸位置，限制其最大尺寸
	 * */
	private class MyScrollView extends ScrollView {

		public MyScrollView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			// The parent's height spec is replaced by an AT_MOST limit of 200 dp. Short notes wrap
			// to their own height, and longer ones scroll within 200 dp.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Utils.dip2px(getContext(), 200), MeasureSpec.AT_MOST);

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private boolean canShow() {
		return mContext != null;
	}

	public void setUpdate_type(int update_type) {
		this.update_type = update_type;
	}

	public void setUpdateTitle(String text) {
		if (title != null) {
			title.setText(text);
		}
	}

	/**
	 * True from creation until ReleaseDialog. If the Activity finishes without a release it stays
	 * true until the next getInstence replaces the dialog.
	 */
	public static boolean hasDialog() {
		return dialog != null;
	}

	public interface onUpdateDialogListner {
		void onCancel(UpdataDialog dialog);

		void onNextTime(UpdataDialog dialog);

		void onUpdateNow(UpdataDialog dialog);

		void onIGotIt(UpdataDialog dialog);

		void onUpdateSuccess(UpdataDialog dialog, int result);

	}
}
