/*
 * Receives the P2P core's IP2P callbacks and relays each one into the app. Call events (incoming
 * or outgoing call, reject, accept, connect ready, alarms) go to static methods of P2PConnect,
 * which also holds the state set here: the current call id, the video mode and the viewer number.
 * Playback, resolution, video mask, viewer count, system message, TF card, body detection and
 * native post events become Intent broadcasts sent through MyApp.app, with the callback's values
 * as extras. The class keeps no fields of its own besides the log tag, and a few callbacks do
 * nothing.
 */
package com.landalia;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.utils.MusicManger;
import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

public class P2PListener implements IP2P {
	private static final String TAG = "P2PListener";

	@Override
	public void vRecvAudioVideoData(byte[] audioVideoData, int nDataLen, int nIsVideo, long timestamp, byte[] arg4, int nTt1, long time) {
		
	}

	@Override
	public void vCalling(boolean isOutgoing, String id, int type) {
		// Outgoing calls go straight to P2PConnect. Incoming calls first ring and/or vibrate when
		// the matching stored setting equals 1, then store the caller id, so the id is already set
		// when P2PConnect.vCalling runs.
		if (isOutgoing) {
			P2PConnect.vCalling(true, type);
		} else {
			if (SharedPreferencesManager.getInstance().getCMuteState(MyApp.app) == 1) {
				MusicManger.getInstance().playCommingMusic();
			}
			if (SharedPreferencesManager.getInstance().getCVibrateState(MyApp.app) == 1) {
				MusicManger.getInstance().Vibrate();
			}

			P2PConnect.setCurrent_call_id(id);
			P2PConnect.vCalling(false, type);
		}
	}

	@Override
	public void vReject(String id, int reason_code, int exCode1, int exCode2) {
		Log.e(TAG, "reason_code = " + reason_code + ", exCode1 = " + exCode1 + ", excode2 = " + exCode2);
		// Maps reason_code to a localized message. Codes 6 and 10 share one text, as do 8 and 13,
		// and code 9 leaves the message empty. Code 17 or any other unlisted code falls to
		// default, so 20 gives the conn_fail text followed by "(20)".
		String reason = "";
		switch (reason_code) {
			case 0:
				reason = MyApp.app.getResources().getString(R.string.password_error);
				break;
			case 1:
				reason = MyApp.app.getResources().getString(R.string.busy);
				break;
			case 2:
				reason = MyApp.app.getResources().getString(R.string.none);
				break;
			case 3:
				reason = MyApp.app.getResources().getString(R.string.id_disabled);
				break;
			case 4:
				reason = MyApp.app.getResources().getString(R.string.id_overdate);
				break;
			case 5:
				reason = MyApp.app.getResources().getString(R.string.id_inactived);
				break;
			case 6:
				reason = MyApp.app.getResources().getString(R.string.other_was_checking);
				break;
			case 7:
				reason = MyApp.app.getResources().getString(R.string.powerdown);
				break;
			case 8:
				reason = MyApp.app.getResources().getString(R.string.conn_fail);
				break;
			case 9:
	
				break;
			case 10:
				reason = MyApp.app.getResources().getString(R.string.other_was_checking);
				break;
			case 11:
				reason = MyApp.app.getResources().getString(R.string.no_body);
				break;
			case 12:
				reason = MyApp.app.getResources().getString(R.string.internal_error);
				break;
			case 13:
				reason = MyApp.app.getResources().getString(R.string.conn_fail);
				break;
			case 14:
				reason = MyApp.app.getResources().getString(R.string.device_not_support);
				break;
			case 15:
				reason = "30402001";
				break;
			case 16:
				reason = MyApp.app.getResources().getString(R.string.insufficient_permissions);
				break;
			case 18:
				reason = MyApp.app.getResources().getString(R.string.net_error);
				break;
			default:
				reason = MyApp.app.getResources().getString(R.string.conn_fail) + "(" + reason_code + ")";
				break;
		}

		// A nonzero exCode1 is appended in hex, so 255 becomes "(ff)"; exCode2 is only logged.
		if (exCode1 != 0) {
			reason += "(" + Integer.toHexString(exCode1) + ")";
		}

		P2PConnect.vReject(reason_code, reason);
	}

	@Override
	public void vAccept(int nTalking, int nTimeOut) {
		P2PConnect.vAccept(nTalking, nTimeOut);
	}

	@Override
	public void vConnectReady() {
		P2PConnect.vConnectReady();
	}

	@Override
	public void vGXNotifyFlag(int flag) {
		
	}

	@Override
	public void vAllarming(String id, int type, boolean time, int img_id, int img_state, boolean have_sd) {
		// id must be a decimal integer string, otherwise parseInt throws NumberFormatException
		// before anything reaches P2PConnect.
		P2PConnect.vAllarming(Integer.parseInt(id), type, time, img_id, img_state, have_sd);
	}

	@Override
	public void vChangeVideoMask(int state) {
		Intent broadcast = new Intent("com.dranovio.ieye.P2P_CHANGE_IMAGE_TRANSFER");
		broadcast.putExtra("state", state);
		MyApp.app.sendBroadcast(broadcast);

	}

	@Override
	public void vRetPlayBackPos(int max, int id) {
		Intent in = new Intent();
		in.setAction("com.dranovio.ieye.PLAYBACK_CHANGE_SEEK");
		in.putExtra("max",max);
		in.putExtra("current",id);
		MyApp.app.sendBroadcast(in);
	}

	@Override
	public void vRetPlayBackStatus(int state) {
		Intent in = new Intent();
		in.setAction("com.dranovio.ieye.PLAYBACK_CHANGE_STATE");
		in.putExtra("state",state);
		MyApp.app.sendBroadcast(in);
	}
	
	@Override
	public void vRetPlaySize(int arg1, int arg2, boolean arg3) {
		Log.e("get_x_y_scale", "vRetPlaySize:" + arg1 + "-" + arg2);
		Intent broadcast = new Intent("com.dranovio.ieye.P2P_RESOLUTION_CHANGE");
		broadcast.putExtra("isH265", arg3);
		// Only widths 1280 or 1920 (mode 7), 640 (mode 5) and 320 (mode 6) update P2PConnect's
		// mode and add a "mode" extra. Any other width still sends the broadcast, carrying only
		// isH265.
		if (arg1 == 1280 || arg1 == 1920) {
			P2PConnect.setMode(7);
			broadcast.putExtra("mode", 7);
		} else if (arg1 == 640) {
			P2PConnect.setMode(5);
			broadcast.putExtra("mode", 5);
		} else if (arg1 == 320) {
			P2PConnect.setMode(6);
			broadcast.putExtra("mode", 6);
		}

		MyApp.app.sendBroadcast(broadcast);

	}

	@Override
	public void vRetPlayNumber(int arg0, int[] value) {
		Log.e("my", "vRetPlayNumber:" + arg0);
		P2PConnect.setNumber(arg0);
		Intent broadcast=new Intent("com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE");
		broadcast.putExtra("number", arg0);
		// value must hold at least four entries; a shorter array throws
		// ArrayIndexOutOfBoundsException after the number has already been stored in P2PConnect.
		broadcast.putExtra("isRecording", value[0]);
		broadcast.putExtra("isHaveTF", value[1]);
		broadcast.putExtra("videoType", value[2]);
		broadcast.putExtra("isVideoSuccess", value[3]);
		MyApp.app.sendBroadcast(broadcast);
	}

	@Override
	public void vRetRTSPNotify(int arg0, String arg1) {
		Log.e("vRetRTSPNotify","arg2="+arg0+"--msg="+arg1);
	}

	@Override
	public void vAllarmingWitghTime(String arg0, int arg1, int arg2, int arg3, int arg4, int arg5, String arg6, String arg7,
									String arg8, String arg9, int arg10) {
		P2PConnect.vAllarmingWithPath(arg0, arg1, arg2, arg3, arg4,arg5,arg6,arg7,arg8,arg9,arg10);
	}

	@Override
	public void vRetNewSystemMessage(int type,int index) {
		// Types other than 1 are dropped. The type is sent as a long, and the index is converted
		// by MyUtils.intToLong.
		if (type == 1) {
			Intent it = new Intent();
			it.setAction("com.dranovio.ieye.RET_NEW_SYSTEM_MESSAGE");
			it.putExtra("iSystemMessageType",(long) type);
			it.putExtra("iSystemMessageIndex", MyUtils.intToLong(index));
			MyApp.app.sendBroadcast(it);
		}
	}

	@Override
	public void vRetPostFromeNative(int update, int arg1, int arg2, int arg3, String arg4) {
		Log.e("FromeNative","what-->"+update+"msgStr-->"+arg4);
		// Code 10 sends a broadcast with no extras, code 11 parses arg4, and any other code is
		// only logged.
		if(update == 10)
		{
			Intent it = new Intent();
			it.setAction("com.dranovio.ieye.RET_P2PDISPLAY");
			MyApp.app.sendBroadcast(it);
		}else if(update == 11)
		{
			if(!TextUtils.isEmpty(arg4)) {
				// split takes a regex, so the pipe is escaped. At least four fields are needed,
				// but only the third one (index 2) is read.
				String[] strSplit=arg4.split("\\|");
				if(strSplit.length>=4) {

					// field 2 packs the ratio (bits 0-7), y (bits 8-17) and x (bits 18-27)
					int cutX = 0xff & Integer.valueOf(strSplit[2]);
					int cutY = 0x3ff & (Integer.valueOf(strSplit[2])>>8);
					int cutRatio1 = 0x3ff & (Integer.valueOf(strSplit[2])>>18);
					Log.e("get_x_y_scale", "cutRatio= " + cutX  + " ;yValue= " + cutY  + " ;xValue= " + cutRatio1);
					// For a field of 1311490, which is (5<<18)|(3<<8)|2, this sends 2 under
					// "cutRatio", 3 under "cutY" and 5 under "cutX". A non-numeric field makes
					// Integer.valueOf throw NumberFormatException.
					Intent broadcast=new Intent("com.dranovio.ieye.RET_P2PPARAM");
					broadcast.putExtra("cutRatio",cutX);
					broadcast.putExtra("cutX",cutRatio1);
					broadcast.putExtra("cutY",cutY);
					MyApp.app.sendBroadcast(broadcast);
				}
			}
		}
	}

	@Override
	public void vRetUserData(byte data_type, byte subType, int[] values) {
		// type 10: TF card video state, forwarded as recording, TF, video type and success flags
		if (data_type == 10) {
			Intent it = new Intent();
			it.setAction("com.dranovio.ieye.RET_TF_VIDEO_STATE");
			it.putExtra("isRecording",values[0]);
			it.putExtra("isHaveTF",values[1]);
			it.putExtra("videoType",values[2]);
			it.putExtra("isVideoSuccess",values[3]);
			MyApp.app.sendBroadcast(it);
		}
	}

	@Override
	public void vRetBodyDetectData(byte data_type, int count, int iMsgId, short[] rectX, short[] rectY, short[] rectWidth, short[] rectHeight) {
		Log.e("P2PListener","vRetBodyDetectData count = " + count + ", timeStamp = " + iMsgId);
		// data_type is not read; the rectangle arrays go out as short[] extras, and iMsgId is sent
		// under the key "timeStamp".
		Intent it = new Intent();
		it.setAction("com.dranovio.ieye.RET_BODY_DETECT_STATE");
		it.putExtra("count",count);
		it.putExtra("timeStamp", iMsgId);
		it.putExtra("rectX",rectX);
		it.putExtra("rectY",rectY);
		it.putExtra("rectWidth",rectWidth);
		it.putExtra("rectHeight",rectHeight);
		MyApp.app.sendBroadcast(it);
	}
}
