package com.valtano.login;

import android.app.Activity;
import android.content.Intent;

import com.landalia.listener.ThirdLoginListener;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.valtano.ThirdPartyCallback;

/**
 * 第三方登录接口策略
 *
 * @param <T>
 */
public interface IThirdPartyLoginStrategy<T> {
    /**
     * 第三方登录授权
     */
    void onStartGrant(Activity context, ThirdPartyCallback callback);

    /**
     * 根据reult的类型来得到不同的登录。
     *
     * @param loginOption
     * @param result      fb，为FBLoginResult
     * @param listener
     */
    void onLoginToServer(String loginOption, T result, ThirdLoginListener listener);

    /**
     * 第三方登录绑定用户
     */
    void onBindUser(T t, String name, String password, ThirdLoginListener listener);

    /**
     * 登录成功后，保存用户信息
     *
     * @param thirdPartyLoginResult
     */
    void saveUserInfo(Activity context, ThirdPartyLoginResult thirdPartyLoginResult, T result);

    /**
     * 处理登录回调
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

}
