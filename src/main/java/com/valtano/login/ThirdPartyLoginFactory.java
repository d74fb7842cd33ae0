/*
 * Picks one login strategy from the ThirdPartyType given to the constructor and forwards each call
 * to it unchanged, so callers drive FACEBOOK, WEIXIN and LINE login through one object. The
 * strategy is held as a raw type, so T must match the chosen strategy's profile type, such as
 * LineProfile for LINE or WeChatInfo for WEIXIN, or the strategy receives an object of the wrong
 * class.
 */
package com.valtano.login;

import android.app.Activity;
import android.content.Intent;

import com.landalia.listener.ThirdLoginListener;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.valtano.ThirdPartyCallback;
import com.valtano.ThirdPartyType;

public class ThirdPartyLoginFactory<T> {

    private IThirdPartyLoginStrategy strategy;

    public ThirdPartyLoginFactory(ThirdPartyType thirdPartyType) {

        switch (thirdPartyType) {

            case FACEBOOK:
                strategy = new FacebookLoginStrategy();
                break;

            case WEIXIN:
                strategy = new WXLoginStrategy();
                break;
            case LINE:
                strategy = new LineLoginStrategy();
                break;
        }
    }

    public void onStartGrant(Activity activity, ThirdPartyCallback thirdPartyCallback) {
        strategy.onStartGrant(activity, thirdPartyCallback);
    }

    public void onLoginToServer(String option, T t, ThirdLoginListener thirdPartyLoginListener) {
        strategy.onLoginToServer(option, t, thirdPartyLoginListener);
    }


    public void onBindUser(T t, String user, String userPwd, ThirdLoginListener thirdPartyLoginListener) {
        strategy.onBindUser(t, user, userPwd, thirdPartyLoginListener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The host activity must call this from its own onActivityResult for the LINE grant to
        // finish.
        strategy.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onSaveUserInfo(Activity activity, ThirdPartyLoginResult loginResult, T t) {
        strategy.saveUserInfo(activity,loginResult,t);
    }
}
