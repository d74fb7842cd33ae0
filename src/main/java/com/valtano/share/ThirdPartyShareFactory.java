/*
 * Picks the strategy for a ThirdPartyType and forwards each share or result call to it. LINE and
 * WhatsApp get a new object per factory, and both WeChat types reuse their singletons. Any type
 * without a case leaves the strategy null, and each forwarding method then does nothing.
 */
package com.valtano.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallavel.elog.ELog;
import com.valtano.ThirdPartyCallback;
import com.valtano.ThirdPartyType;

/**
 * The third party to share the factory class,create the corresponding object of the corresponding platform according
 * to the parameter.
 */
public class ThirdPartyShareFactory<T> {
    /**
     * Assigned once in the constructor; it stays null for types without a case.
     */
    private IThirdPartyShareStrategy strategy;

    public ThirdPartyShareFactory(Context context, ThirdPartyType type) {
        switch (type) {
            case LINE:
                ELog.hdl("");
                this.strategy = new LineShareStrategy();
                break;
            case WEIXIN:
                // getInstance also rebuilds the WeChat API handle on each call, so building a
                // factory refreshes it.
                this.strategy = WeChatFriendsShareStrategy.getInstance();
                break;
            case WEXIN_CIRCLE:
                this.strategy = WeChatCircleShareStrategy.getInstance();
                break;
            case WHATSAPP:
                this.strategy = new WhatsAppShareStrategy();
                break;
            default:
                break;
        }
    }

    public void onSharePic(String url, ThirdPartyCallback callback) {
        if (strategy != null) {
            strategy.onSharePic(url, callback);
        }
    }

    public void onShareLink(String url, String title, String description, ThirdPartyCallback callback) {
        if (strategy != null) {
            strategy.onShareLink(url, title, description, callback);
        }
    }

    /**
     * Unlike the other methods, this one logs when the strategy is null instead of returning
     * silently.
     */
    public void onShareText(String text, ThirdPartyCallback callback) {
        ELog.hdl("分享文本了");
        if (strategy != null) {
            strategy.onShareText(text, callback);
        } else {
            ELog.hdl("空，不能分享");
        }
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
        if (strategy != null) {
            strategy.onActivityResult(context, requestCode, resultCode, intent);
        }
    }
}
