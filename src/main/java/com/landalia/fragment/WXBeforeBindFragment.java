/*
 * Lets a user who signed in through WeChat, Facebook or LINE either create a new account or link
 * an existing one. onCreateView picks the first user-info argument present and builds a
 * ThirdPartyLoginFactory of the matching type. That factory then handles activity results,
 * registration with the server and saving the user data. The new-user button registers with
 * whichever info was found. The bind button hands off to ClickBindCallback, which the host must
 * set before that button is tapped.
 */
package com.landalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallavel.elog.ELog;
import com.landalia.entity.FBLoginResult;
import com.landalia.listener.ThirdLoginListener;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.entity.WeChatInfo;
import com.linecorp.linesdk.LineProfile;
import com.p2p.core.utils.MobileStatUtils;
import com.valtano.ThirdPartyType;
import com.valtano.login.ThirdPartyLoginFactory;
import com.dranovio.ieye.R;

public class WXBeforeBindFragment extends BaseFragment {
    private Context mContext;
    private WeChatInfo wxUserInfo;
    private Button btn_bind;
    private Button tv_newuser;
    private TextView tx_create_account;
    private TextView tx_first_login;
    /**
     * Set only when one of the three user-info arguments is present, and used for activity
     * results, registration and saving.
     */
    private ThirdPartyLoginFactory thirdPartyStatety;
    private LineProfile lineProfile;
    private FBLoginResult fbUserInfo;
    private ClickBindCallback callback;
    /**
     * Limits the automatic retry after error "998" to one per tap of the new-user button.
     */
    private boolean registRetried;

    public ClickBindCallback getCallback() {
        return callback;
    }

    public void setCallback(ClickBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The arguments are checked in order: WeChat first, then Facebook, then LINE, so if
        // several are present the first one wins.
        if (getArguments().getSerializable("wxUserInfo") != null) {
            wxUserInfo = (WeChatInfo) getArguments().getSerializable("wxUserInfo");
            thirdPartyStatety = new ThirdPartyLoginFactory(ThirdPartyType.WEIXIN);
        } else if (getArguments().getSerializable("fbUserInfo") != null) {
            fbUserInfo = (FBLoginResult) getArguments().getSerializable("fbUserInfo");
            thirdPartyStatety = new ThirdPartyLoginFactory(ThirdPartyType.FACEBOOK);
        } else if (getArguments().getParcelable("lineProfile") != null) {
            lineProfile = getArguments().getParcelable("lineProfile");
            thirdPartyStatety = new ThirdPartyLoginFactory(ThirdPartyType.LINE);
        }
        View view = inflater.inflate(R.layout.fragment_wxbeforebind, container, false); // 不添加到activity中
        initComponent(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //管理第三方分享登陆的回调
        thirdPartyStatety.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    public void initComponent(View view) {
        btn_bind = view.findViewById(R.id.btn_bind);
        tv_newuser = view.findViewById(R.id.tv_newuser);
        tx_create_account = view.findViewById(R.id.tx_create_account);
        tx_first_login = view.findViewById(R.id.tx_first_login);
        // The app name comes from the com.vallavel.vol resources, not this module's R.
        btn_bind.setText(String.format(getResources().getString(R.string.ralate_exist_account), getResources().getString(com.vallavel.vol.R.string.app_name)));
        tx_create_account.setText(String.format(getResources().getString(R.string.automatic_create_account), getResources().getString(com.vallavel.vol.R.string.app_name)));

        if (wxUserInfo != null) {
            // The WeChat prompt takes only the app name, while LINE and Facebook share
            // line_bind_prompt with two values: the platform name, then the app name.
            tx_first_login.setText(String.format(getResources().getString(R.string.wx_bind_prompt), getResources().getString(com.vallavel.vol.R.string.app_name)));
        } else if (lineProfile != null) {
            tx_first_login.setText(String.format(getResources().getString(R.string.line_bind_prompt), getResources().getString(R.string.share_to_line), getResources().getString(com.vallavel.vol.R.string.app_name)));
        } else if (fbUserInfo != null) {
            tx_first_login.setText(String.format(getResources().getString(R.string.line_bind_prompt), "Facebook", getResources().getString(com.vallavel.vol.R.string.app_name)));
        }
        tv_newuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is cleared on each tap, so every tap allows one new retry after error
                // "998".
                registRetried = false;
                if (wxUserInfo != null) {
                    //创建新用户
                    registeThirdPatryUsers(wxUserInfo);
                } else if (fbUserInfo != null) {
                    registeThirdPatryUsers(fbUserInfo);
                } else if (lineProfile != null) {
                    registeThirdPatryUsers(lineProfile);
                } else {
                    // With no user info at all, the code text itself is shown and nothing is sent
                    // to the server.
                    T.showShort(mContext, "30403003");
                    Log.e("dxsTest", "wxUserInfo is null");
                }
                MobileStatUtils.onEvent(mContext,"third_relate_new_account","third login new account");
            }
        });
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileStatUtils.onEvent(mContext,"third_relate_old_account","third login relate old account");
                callback.towxbindfragment();
            }
        });
    }

    public void showThirdPartyLoginDialog() {
        // dialog is inherited from BaseFragment, and an existing instance is reused rather than
        // recreated.
        if (dialog == null)
            dialog = new NormalDialog(mContext);
        dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
        dialog.showLoadingDialog();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void closeThirdPartyLoginDialog() {
        if (dialog != null) {
            // Clearing the field after dismissing lets the next showThirdPartyLoginDialog build a
            // fresh dialog.
            dialog.dismiss();
            dialog = null;
        }
    }

    //注册第三方新用户
    private void registeThirdPatryUsers(final Object userInfo) {
        ELog.hdl("注册第三方用户 " + userInfo.toString());
        // userInfo is passed as a plain Object so one method serves WeChat, Facebook and LINE
        // alike, and OPTION_THIRD_REGIST asks the factory to register a new account.
        thirdPartyStatety.onLoginToServer(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_REGIST, userInfo, new ThirdLoginListener<ThirdPartyLoginResult>() {

            @Override
            public void onStart() {
                showThirdPartyLoginDialog();
            }

            @Override
            public void onError(String errorcode, Throwable e) {
                ELog.hdl("注册失败了");
                closeThirdPartyLoginDialog();
                ELog.hdl("注册失败了");
                // An empty error code falls back to the generic operator_error message.
                if (TextUtils.isEmpty(errorcode)) {
                    T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorcode));
                } else if (Utils.isTostCmd(errorcode)) {
                    // Toast-command codes show a message built from the code together with the
                    // exception's message.
                    T.showShort(mContext, Utils.GetToastCMDString(errorcode,e.getMessage()));
                } else {
                    switch (errorcode) {
                        case "998":
                            // The first "998" after a tap starts another registration with the
                            // same user info; a repeated "998" shows the generic error.
                            if (!registRetried) {
                                registRetried = true;
                                registeThirdPatryUsers(userInfo);
                            } else {
                                T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorcode));
                            }
                            break;
                        case "999":
                            T.showShort(mContext, R.string.other_was_checking);
                            break;
                        case "10902005"://密码错误
                            T.showShort(mContext, R.string.password_error);
                            break;
                        case "10902004"://账号不存在
                            T.showShort(mContext, R.string.account_no_exist);
                            break;
                        case "10902007"://国家代码
                            T.showLong(mContext,R.string.input_countrycode);
                            break;
                        default:
                            T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorcode));
                            break;
                    }
                }
            }

            @Override
            public void onLoginSuccess(ThirdPartyLoginResult result) {
                ELog.hdl("注册成功了");
                closeThirdPartyLoginDialog();
                // The loading dialog closes first, then the factory saves the server result along
                // with the original third-party user info.
                thirdPartyStatety.onSaveUserInfo(getActivity(), result, userInfo);
            }
        });
    }

    //点击绑定已有账户的回调接口
    public interface ClickBindCallback {
        void towxbindfragment();
    }

}
