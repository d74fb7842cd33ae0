/*
 * Produces random passwords that survive an encrypt-then-decrypt round trip through P2PHandler,
 * and decrypts stored passwords, turning a decryption failure into "0".
 */
package com.landalia.utils;

import android.text.TextUtils;

import com.vallavel.elog.ELog;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MobileStatUtils;
import com.p2p.core.utils.MyUtils;

public class CheckRandomPwdUtil {

	public static String[] createRandomPassword(int passwordLength) {
		String password[] = MyUtils.createRandomPassword(passwordLength);
		// Round-trips the first element of the generated array using NpcCommon.mThreeNum and 128,
		// the same third argument as the checkDecodePwd overload.
		String encodePwd = P2PHandler.getInstance().HTTPEncrypt(NpcCommon.mThreeNum, password[0], 128);
		String decodePwd = P2PHandler.getInstance().HTTPDecrypt(NpcCommon.mThreeNum, encodePwd, 128);
		ELog.file("config","random password created, decrypt ok: " + !decodePwd.startsWith("passwordError"));
		// Recurses with a fresh password until both the encryption gives a non-empty result and
		// decryption has no "passwordError" prefix; there is no retry limit.
		if(decodePwd.startsWith("passwordError") || TextUtils.isEmpty(encodePwd)){
			return createRandomPassword(passwordLength);
		}
		return password;
	}

	public static String checkDecodePwd(String id, String pwd, int type) {
		String decodePwd = P2PHandler.getInstance().HTTPDecrypt(id, pwd, type);
		if (decodePwd.startsWith("passwordError")) {
			MobileStatUtils.onEvent(MyApp.app, "id_decrypt_http_pwd_error", "userId = "+id);
			// The failure is logged as a stat event with the id, and callers get "0" instead of
			// the error text.
			decodePwd = "0";
		}
		return decodePwd;
	}

	public static String checkDecodePwd(String id, String pwd) {
		// Defaults the third argument to 128.
		return checkDecodePwd(id, pwd, 128);
	}
}
