/*
 * Plays one locally stored recording, passed in the launching intent as a LocalRec, inside a
 * LocalPanoPlayView, with a play/pause button, a full-screen toggle and a seek bar for video
 * records. onCreate reads the record, requests external storage permission and wires the views. If
 * the record is a 360 panorama, it also adds a hidden display-mode panel. Playback events come
 * back through localPanoStateListner: start sets the seek range, progress moves the thumb, and end
 * resets the play icon. When the pano view reports ready, showDisplay works out crop parameters
 * and shows the panel. The play button and the end callback share the isPlaying flag.
 */
package com.landalia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import com.landalia.utils.PermissionUtils;
import com.landalia.widget.LocalPanoPlayView;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.control.MonitorRangeSeekBar;
import com.p2p.core.utils.MyUtils;
import com.pili.pldroid.player.PLMediaPlayer;
import com.dranovio.ieye.R;

@SuppressLint("NewApi")
public class LocalPanoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rlPanoPanrent;
	private MonitorTitleView titleView;
	/**
	 * Read from the "LocalRec" intent extra before initView runs, because initView reads its file
	 * path, type and subtype.
	 */
	private LocalRec rec;
	private LocalPanoPlayView mLocalPano;
	private ViewGroup control;
	private MediaController controller;
	private ImageView ivFull, ivPlay;
	private MonitorRangeSeekBar seekBar;
	private String path = AppConfig.Relese.LOCALVIDEO_PATH + "/test.mp4", path1 = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4",
			path2 = AppConfig.Relese.LOCALVIDEO_PATH + "/test.png";
	private MonitorLoadErrorView loadErrorView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localpano);
		// The order matters: initView assigns control and rlPanoPanrent, which the later init
		// methods use. The title view is added last, so it sits above the pano panel in the
		// RelativeLayout.
		rec = (LocalRec) getIntent().getSerializableExtra("LocalRec");
		PermissionUtils.requestExternalStorePermission(this);
		initView();
		initMediaControllerMutil();
		init360PanoUI();
		initTitleView();
	}
	
	private void initTitleView() {
		titleView =new MonitorTitleView(this);
		// Pressing back in the title bar just closes the activity.
		titleView.setBackClickListener(new MonitorTitleView.backClickListener() {
			
			@Override
			public void onback() {
				finish();
			}
		});
		rlPanoPanrent.addView(titleView);
		titleView.screenType(0);
	}
     private void initMediaControllerMutil(){
    	 // Only video records get the control bar. For other records ivPlay, ivFull and seekBar
    	 // stay null, which is why later callbacks check them for null.
    	 if(rec!=null&&rec.type==LocalRec.Type.TypeVideo){
    		 control.setVisibility(View.VISIBLE);
    		 seekBar = (MonitorRangeSeekBar) findViewById(R.id.seek_bar);
    		 ivPlay = (ImageView) findViewById(R.id.iv_play);
    		 ivFull = (ImageView) findViewById(R.id.iv_full);
    		 // The tag holds the current orientation constant so that onClick knows which way to
    		 // switch. changeOritationUI keeps it updated.
    		 ivFull.setTag(getResources().getConfiguration().orientation);
    		 ivPlay.setOnClickListener(this);
    		 ivFull.setOnClickListener(this);
    		 seekBar.setOnRangeSeekBarChangeListener(listener);
    	 }else{
    		 control.setVisibility(View.GONE);
    	 }
     }
     
 	private void init360PanoUI() {
 		if(rec!=null&&MyUtils.is360Pano(rec.getSubtype()))
 			initDisplay();
 	}
 	/**
 	 * Clamps each input and falls back to a default when it is out of range: ratio 1 outside
 	 * (0,1], centre 0.5 outside [0,1]. For example, (-0.2, 0.3, 1.5) becomes (0.5, 0.3, 1). Each
 	 * value then has a small fixed deviation subtracted before it reaches the pano view.
 	 */
 	public void setCutRatio(float xPecent,float yPecent,float ratio){
		float ratioCut=1;
		if (ratio<=1&&ratio>0){
			ratioCut=ratio;
		}else {
			ratioCut=1;
		}
		float xCut=0.5f;
		if (xPecent<=1&&xPecent>=0){
			xCut=xPecent;
		}else {
			xCut=0.5f;
		}
		float yCut=0.5f;
		if (yPecent<=1&&yPecent>=0){
			yCut=yPecent;
		}else {
			yCut=0.5f;
		}
		// With defaults (0.5, 0.5, 1) the view receives (0.495, 0.495, 0.985).
		mLocalPano.getPanoView().setCutParam(xCut-xDeviation,yCut-yDeviation, ratioCut-ratioDeviation);
	}
     private void initMediaController(){
    	 
    	 controller = new MediaController(this);
    	 controller.setAnchorView(findViewById(R.id.pano_local));
     }
 	
 	private void initView() {

 		mLocalPano=(LocalPanoPlayView)findViewById(R.id.pano_local);
 		mLocalPano.setPlayerParems(rec.getFile().getPath(),rec.type,rec.getSubtype());
 		// The resolution overload is applied only to video records, after the path, type and
 		// subtype are set.
 		if (rec.type==LocalRec.Type.TypeVideo)
 			mLocalPano.setPlayerParems(rec.getResolution());
 		mLocalPano.setLocalPanoStateListner(localPanoStateListner);
 		
 		rlPanoPanrent = (RelativeLayout) findViewById(R.id.layout_pano);
 		control = (ViewGroup) findViewById(R.id.layout_local_conrol);

 	}
 	private boolean isCloudPano(){
 		// True only when the record's file format is exactly "ts".
 		return "ts".equals(rec.getFileFormat());
 	}
 	@Override
 	protected void onResume() {
 	   super.onResume();
 	   // Forwards lifecycle events so that the pano view can pause and resume its own rendering
 	   // and playback.
 	   if(mLocalPano!=null)
 		   mLocalPano.onResume();
 	}

 	@Override
 	protected void onPause() {
 	   super.onPause();
 	   if(mLocalPano!=null)
 		   mLocalPano.onPause();
 	}

 	
 	@Override
 	protected void onDestroy() {

         // The player's media is released before the base class finishes tearing the activity
         // down.
         if (mLocalPano!=null)
			mLocalPano.releaseMedia();
         
 		 super.onDestroy();
 	}

 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		switch (requestCode) {
 		// When the activity returns from request 14, it closes unless both storage read and write
 		// permissions are now held.
 		case 14:{
 			if(!PermissionUtils.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")){
 				finish();
 			}
 		} break;
 		default:
 			break;
 		}
 	}
 	
 	@Override
 	public void onConfigurationChanged(Configuration newConfig) {
 		super.onConfigurationChanged(newConfig);
 		// The activity handles rotation itself here, so only the full-screen icon and its
 		// orientation tag are refreshed.
 		changeOritationUI(newConfig.orientation);
 	}
 	
 	private void changeOritationUI(int oritation){

				// ivFull exists only for video records. Orientations other than landscape or
				// portrait update the tag but leave the icon unchanged.
				if(ivFull!=null){
					ivFull.setTag(oritation);
					if (oritation==Configuration.ORIENTATION_LANDSCAPE){//land
						ivFull.setImageResource(R.drawable.selector_localplayback_half);
					}else if(oritation==Configuration.ORIENTATION_PORTRAIT){
						ivFull.setImageResource(R.drawable.selector_localplayback_full);
					}
				}			

 	}
 	private void setOrition(int oritation){
 		// Toggles the orientation: landscape requests portrait, and any other value requests
 		// landscape.
 		if (oritation==Configuration.ORIENTATION_LANDSCAPE){//land
 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 		}else{
 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 		}
 	}

	@Override
	protected boolean isSetStatusColor() {
		return false;
	}


 	@Override
 	public int getActivityInfo_2() {
 		return 116;
 	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_play: {
				// isPlaying starts as true, so the first tap pauses playback and shows the play
				// icon.
				if (isPlaying){
					mLocalPano.MediaPause();
					ivPlay.setImageResource(R.drawable.selector_playback_play);
					isPlaying=false;
				}else{
					mLocalPano.MediaStart();
					ivPlay.setImageResource(R.drawable.selector_playback_pause);
					isPlaying=true;
				}			
			}break;
			case R.id.iv_full:{
				// The tag always holds an Integer set in initMediaControllerMutil or
				// changeOritationUI.
				setOrition((Integer) (v.getTag()));
				}break;
			default:
				break;
		}
	}
	/**
	 * Fixed offsets subtracted from every crop value in setCutRatio.
	 */
	private static final float xDeviation=0.005f,yDeviation=0.005f;
	private static final float ratioDeviation=0.015f;
	/**
	 * Only the selected maximum is used, as the seek target. The minimum thumb is ignored.
	 */
	private MonitorRangeSeekBar.OnMonitorRangeSeekBarChangeListener<Integer> listener = new MonitorRangeSeekBar.OnMonitorRangeSeekBarChangeListener<Integer>() {

		@Override
		public void onRangeSeekBarValuesSelected(
				MonitorRangeSeekBar<?> bar,
				Integer minValue, Integer maxValue,int id) {
				if (mLocalPano!=null)
					mLocalPano.MediaSeekTo(maxValue);
		}

		@Override
		public void onRangeSeekBarValuesChanged(
				MonitorRangeSeekBar<?> bar,
				Integer minValue, Integer maxValue) {
			
		}
	};
	private LocalPanoPlayView.onLocalPanoStateListner localPanoStateListner = new LocalPanoPlayView.onLocalPanoStateListner() {
		
		@Override
		public void playStar(PLMediaPlayer vPlayer) {
			// The seek range runs from 0 to the media duration reported once playback starts.
			if (seekBar!=null)
			 seekBar.setRangeValues(0, mLocalPano.MediaDuration());
		}

		@Override
		public void playEnd(PLMediaPlayer vPlayer) {
			if (ivPlay!=null){
				ivPlay.setImageResource(R.drawable.selector_playback_play);
				isPlaying=false;
			}
			// At the end of playback the thumb jumps to the absolute maximum, so the bar reads as
			// complete.
			if (seekBar!=null)
				seekBar.setSelectedMaxValue( seekBar.getAbsoluteMaxValue());
		}

		@Override
		public void viewOnclick(LocalPanoPlayView view,int type) {
			if (type==LocalRec.Type.TypeVideo){
				MediaController mediaController = controller;
			}
		}

		@Override
		public void onProgressChange(LocalPanoPlayView view, int type,
				int progress) {
			// Any progress event means loading worked, so the error view is hidden if one exists.
			if (loadErrorView != null) {
				loadErrorView.clearAnimation();
				loadErrorView.setVisibility(View.GONE);
			}
			if (type==LocalRec.Type.TypeVideo&&seekBar!=null)
			 seekBar.setSelectedMaxValue(progress+1);
		}

		@Override
		public void onImageLoaded(int flag,String url) {
			// Flag 1 keeps the activity open and hides the error view. Any other flag closes the
			// activity.
			switch (flag) {
			case 1:{
				if (loadErrorView != null) {
					loadErrorView.setVisibility(View.GONE);
				}
			};break;
			default:
				finish();
				break;
			}
		}

		@Override
		public void onPlayStateChange(final boolean isShow) {
		}

		@Override
		public void onPanoReady(final LocalPanoPlayView panoPlayView,int playStatus) {
			// NextMedia is called on the view first. showDisplay is posted to the UI thread
			// because it changes views.
			panoPlayView.NextMedia();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showDisplay();
				}
			});
		}
	};
	private MonitorPanImConView PanDisplayControl;

	/**
	 * Any panel already tagged "PanDisplayControl" is removed first, so repeated calls never stack
	 * panels. The new panel starts hidden until showDisplay runs.
	 */
	private void initDisplay() {
		if (rec!=null&&MyUtils.is360Pano(rec.getSubtype())) {
			View view= rlPanoPanrent.findViewWithTag("PanDisplayControl");
			if (view != null) {
				rlPanoPanrent.removeView(view);
			}
			Contact mContact =new Contact();
			mContact.setSubType(rec.getSubtype());
			PanDisplayControl = new MonitorPanImConView(this,mContact,1);
			PanDisplayControl.setTag("PanDisplayControl");
			PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
			rlPanoPanrent.addView(PanDisplayControl);
			PanDisplayControl.dissMiss();
		} else {
			Log.e("initDisplay", "mContact==null or mContact is not Panorama");
		}
	}

	/**
	 * A matching contact supplies per-mille x/y centres and a percent ratio; otherwise the
	 * record's own cut ratio string is used.
	 */
	private void showDisplay() {
		String contactId=rec.getContactId();
		Contact mContact = FList.getInstance().isContact(contactId);
		if (mContact == null) {
			String cutRatio=rec.getCutRatio();
			// An empty ratio, "100" or "0" leaves the view's crop untouched. "80" becomes
			// setCutRatio(0.5, 0.5, 0.8), and text that is not a number is logged and skipped.
			if (!TextUtils.isEmpty(cutRatio)&&!"100".equals(cutRatio)&&!"0".equals(cutRatio)){
				try {
					setCutRatio(0.5f,0.5f,Float.parseFloat(cutRatio)/100);
				} catch (NumberFormatException e) {
					Log.e("showDisplay", "invalid cut ratio");
				}
			}
		} else {
			int cutRatio = mContact.getCutRatio();
			int cutXValue = mContact.getCutXValue();
			int cutYValue = mContact.getCutYValue();
			// Out-of-range values fall back to defaults. For example, ratio 0, x 1200 and y 0
			// become 100, 500 and 0, then (0.5, 0.0, 1.0). Both centres being 0 resets both to
			// 500.
			if (cutRatio > 100||cutRatio<=0) {
				cutRatio=100;
			}
			if (cutXValue > 1000||cutXValue<0) {
				cutXValue=500;
			}
			if (cutYValue > 1000||cutYValue<0) {
				cutYValue=500;
			}
			if (cutXValue == 0 && cutYValue == 0) {
				cutXValue = cutYValue = 500;
			}
			setCutRatio((float)cutXValue/1000,(float)cutYValue/1000, (float)cutRatio/(float)100);
		}
		// The same check as initDisplay, so the panel is shown only when it was created.
		if (rec!=null&&MyUtils.is360Pano(rec.getSubtype())) {
			PanDisplayControl.show();
		}
	}

	private void DismissDisplay() {
		// Hides the panel and detaches it from the container, on the same 360-panorama condition.
		if (rec!=null&&MyUtils.is360Pano(rec.getSubtype())) {
			PanDisplayControl.dissMiss();
			rlPanoPanrent.removeView(PanDisplayControl);
		}
	}

	boolean isPlaying=true;
	private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {

		@Override
		public void onItemPress(View view, int index, boolean isPress) {
		}

		@Override
		public void onItemClick(View view, int index,int mode) {
			changePanMode(index,mode);
		}

		
		@Override
		public void onControlClick(ViewGroup group, View point) {
			// Only a MonitorPanImConView group has its control toggled; other groups are ignored.
			if (group instanceof MonitorPanImConView) {
				MonitorPanImConView controlGroup = (MonitorPanImConView)group;
				controlGroup.changeControl();
			}
		}
	};
	// maps the selected item index to a pano view show mode
	private void changePanMode(int index,int contactType){
		// Only mode 0 changes anything. Indexes 0 to 4 map to show modes 4, 3, 5, 2 and 1, and any
		// other index uses 1; for example, index 2 selects mode 5.
		if (contactType==0){
			if (index == 0) {
				mLocalPano.getPanoView().setShowMode(4);
			} else if (index == 1) {
				mLocalPano.getPanoView().setShowMode(3);
			} else if (index == 2) {
				mLocalPano.getPanoView().setShowMode(5);
			} else if (index == 3) {
				mLocalPano.getPanoView().setShowMode(2);
			} else if (index == 4) {
				mLocalPano.getPanoView().setShowMode(1);
			}else {
				mLocalPano.getPanoView().setShowMode(1);
			}
		}

	}
}
