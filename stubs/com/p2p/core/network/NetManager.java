// Stand-in for the old cloud SDK's blocking client (com.p2p.core.network.NetManager): answers from the in-process account service.
package com.p2p.core.network;

import android.content.Context;

import com.google.gson.Gson;
import com.p2p.core.P2PSpecial.HttpSend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class NetManager {
    private static final NetManager INSTANCE = new NetManager();

    public static NetManager getInstance(Context context) {
        return INSTANCE;
    }

    public JSONObject ThirdLogin(String option, String unionId, String user, String pwd, String unused, String type, String nickName)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        try {
            return new JSONObject(new Gson().toJson(HttpSend.getInstance().thirdLogin(option, unionId, user, pwd, type, nickName)));
        } catch (JSONException e) {
            return null;
        }
    }

    public static ThirdPartyLoginResult createThirdPartyLoginResult(JSONObject js) {
        ThirdPartyLoginResult r = new Gson().fromJson(js.toString(), ThirdPartyLoginResult.class);
        r.contactId = js.optString("userID");
        r.phone = js.optString("phoneNO");
        r.email = js.optString("email");
        r.sessionId = js.optString("sessionID");
        r.sessionId2 = js.optString("sessionID2");
        r.rCode1 = js.optString("P2PVerifyCode1");
        r.rCode2 = js.optString("P2PVerifyCode2");
        r.countryCode = js.optString("countryCode");
        r.autoId = js.optString("autoAllotID");
        return r;
    }
}
