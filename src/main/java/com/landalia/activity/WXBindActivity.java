/*
 * Shows the avatar and greeting of a user who signed in through WeChat, Facebook or LINE, then
 * hosts a two-step fragment flow for linking that account. onCreate reads the three profile
 * extras, and the first non-null one, checked in that order, fills the header and the Bundle given
 * to each fragment. WXBeforeBindFragment is shown first and calls back towxbindfragment to swap in
 * WXBindFragment. A receiver registered in onCreate and unregistered in onDestroy shows or closes
 * a loading dialog on two broadcast actions.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vallavel.elog.ELog;
import com.landalia.entity.FBLoginResult;
import com.landalia.fragment.WXBeforeBindFragment;
import com.landalia.fragment.WXBindFragment;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.T;
import com.landalia.widget.CircleImageView;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.WeChatInfo;
import com.linecorp.linesdk.LineProfile;
import com.dranovio.ieye.R;

public class WXBindActivity extends BaseActivity implements View.OnClickListener, WXBeforeBindFragment.ClickBindCallback {
	
	private FragmentManager manager;
	/**
	 * Reassigned before each fragment swap, because a FragmentTransaction can be committed only
	 * once.
	 */
	private FragmentTransaction transaction;
	private CircleImageView iv_headimg;
	private TextView tx_name;
	private WeChatInfo wxUserInfo;
	
	private TextView tv_title;
	private ImageView iv_back;
	private Context mContext;
	private FBLoginResult fbLoginResult;
	/**
	 * Created lazily by showDialog and set back to null by closeDialog, so null means no dialog is
	 * showing.
	 */
	private NormalDialog dialog;
	private LineProfile lineProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.activity_wxbind);
		this.manager = this.getSupportFragmentManager();
		// A missing extra yields null, and initComponent and towxbindfragment treat null as "not
		// this provider".
		this.wxUserInfo = (WeChatInfo) getIntent().getSerializableExtra("wxUserInfo");
		this.fbLoginResult = (FBLoginResult) getIntent().getSerializableExtra("fbUserInfo");
		this.lineProfile = (LineProfile) getIntent().getParcelableExtra("lineUserInfo");
		this.initComponent();
		this.regFilter();
	}

	/**
	 * Lets other components drive the loading dialog by broadcasting one of the two actions that
	 * regFilter registers.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "com.dranovio.ieye.SHOW_WXBIND_NETDIALOG":
				showDialog();
				break;
			case "com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG":
				closeDialog();
				break;
			}
		}
	};
	/**
	 * Repeated show broadcasts reuse the one dialog. The timeout is 30 * 1000L = 30000 ms, after
	 * which a short toast appears.
	 */
	private void showDialog(){
		if(dialog==null){
			dialog = new NormalDialog(this);
			dialog.setTimeOut(30*1000L);
			dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
				@Override
				public void onTimeOut() {
					T.showShort(mContext, R.string.other_was_checking);
				}
			});
			dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
		}
		dialog.showLoadingDialog();
	}
	private void closeDialog(){
		if(dialog!=null){
			dialog.dismiss();
			// Dropping the reference makes the next showDialog build a new dialog with its timeout
			// listener attached again.
			dialog=null;
		}
	}
	private void initComponent() {
		this.iv_headimg = (CircleImageView) this.findViewById(R.id.iv_headimg);
		this.tx_name = (TextView) this.findViewById(R.id.tx_name);
		// Only one branch runs, so if several extras are present the WeChat data wins, then
		// Facebook. With none, the views keep their layout defaults.
		if (this.wxUserInfo != null) {
			if (!TextUtils.isEmpty(this.wxUserInfo.getHeadimgurl())) {
				ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(this.wxUserInfo.getHeadimgurl(), this.iv_headimg, R.drawable.wx_user_default_img);
			}
			if (!TextUtils.isEmpty(this.wxUserInfo.getNickname())){
				this.tx_name.setText(String.format(this.getResources().getString(R.string.hello), this.wxUserInfo.getNickname()));
			}
		} else if (this.fbLoginResult != null) {
			if (this.fbLoginResult.getPicture() != null && !TextUtils.isEmpty(this.fbLoginResult.getPicture().getData().getUrl())) {
				ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(this.fbLoginResult.getPicture().getData().getUrl(), this.iv_headimg, R.drawable.wx_user_default_img);
			}
			if (!TextUtils.isEmpty(this.fbLoginResult.getName())){
				this.tx_name.setText(String.format(this.getResources().getString(R.string.hello), this.fbLoginResult.getName()));
			}
		} else if (lineProfile != null) {
			// The null check must come first: String.valueOf(null) gives the text "null", which is
			// not empty, so the second test alone would pass.
			if (this.lineProfile.getPictureUrl() != null && !TextUtils.isEmpty(String.valueOf(this.lineProfile.getPictureUrl()))) {
				ELog.hdl("用户头像" + String.valueOf(this.lineProfile.getPictureUrl()));
				ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(String.valueOf(this.lineProfile.getPictureUrl()), this.iv_headimg, R.drawable.wx_user_default_img);
			}
			if (!TextUtils.isEmpty(this.lineProfile.getDisplayName())){
				this.tx_name.setText(String.format(this.getResources().getString(R.string.hello), this.lineProfile.getDisplayName()));
			}
		}

		
		// The Bundle carries only the profile chosen above. Facebook and WeChat keep their intent
		// keys, but LINE data is passed as "lineProfile".
		this.transaction = this.manager.beginTransaction();
		Bundle b = new Bundle();
		if (this.wxUserInfo != null) {//微信
			b.putSerializable("wxUserInfo", this.wxUserInfo);
		} else if (this.fbLoginResult != null) {//FB
			b.putSerializable("fbUserInfo", this.fbLoginResult);
		} else if (this.lineProfile != null) {
			b.putParcelable("lineProfile", this.lineProfile);
		}
		WXBeforeBindFragment wxBeforeBindFragment = new WXBeforeBindFragment();
		wxBeforeBindFragment.setCallback(this);
		wxBeforeBindFragment.setArguments(b);
		this.transaction.replace(R.id.frag_wxbind, wxBeforeBindFragment);
		this.transaction.commit();
		
		
		this.iv_back = (ImageView) this.findViewById(R.id.iv_back);
		this.iv_back.setOnClickListener(this);
		this.tv_title = (TextView) this.findViewById(R.id.tv_title);
		// The account-linking title is formatted with the app name taken from another module's
		// resources.
		this.tv_title.setText(String.format(this.getResources().getString(R.string.ralate_account), this.getResources().getString(com.vallavel.vol.R.string.app_name)));
	}
	
	private void regFilter(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dranovio.ieye.SHOW_WXBIND_NETDIALOG");
		filter.addAction("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG");
		this.registerReceiver(br, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with regFilter in onCreate, so the receiver stays registered for the whole life of
		// the activity.
		this.unregisterReceiver(br);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			this.finish();
		}
	}

	/**
	 * Called by WXBeforeBindFragment through ClickBindCallback. It retitles the screen and
	 * rebuilds the same profile Bundle for the second step. No back stack entry is added, so
	 * pressing back leaves the activity rather than returning to the first fragment.
	 */
	@Override
	public void towxbindfragment() {
		this.tv_title.setText(R.string.ver_wx_account);
		this.transaction = this.manager.beginTransaction();
		Bundle b = new Bundle();
		if (this.wxUserInfo != null) {
			b.putSerializable("wxUserInfo", this.wxUserInfo);
		} else if (this.fbLoginResult != null) {
			b.putSerializable("fbUserInfo", this.fbLoginResult);
		} else if (this.lineProfile != null) {
			b.putParcelable("lineProfile", this.lineProfile);
		}
		WXBindFragment wxbindfragment = new  WXBindFragment();
		wxbindfragment.setArguments(b);
		this.transaction.replace(R.id.frag_wxbind, wxbindfragment);
		this.transaction.commit();
		
	}

	@Override
	public int getActivityInfo_2() {
		return 95;
	}
}
