/*
 * Sends an image or a web link to a WeChat chat through the WeChat open SDK and builds requests
 * the same way as the Moments strategy, except for the session scene. getInstance keeps one shared
 * instance but builds a new static IWXAPI handle each time it is called. The share methods
 * therefore depend on an earlier getInstance, and they ignore the callback they receive.
 */
package com.valtano.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallavel.elog.ELog;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtano.ThirdPartyCallback;
import com.dranovio.ieye.R;

/**
 * WeChat friend Share
 */
class WeChatFriendsShareStrategy implements IThirdPartyShareStrategy {

    private static WeChatFriendsShareStrategy mWeChatFriendsShareStrategy;
    /**
     * Static and replaced on every getInstance call, so every share uses the most recently created
     * handle.
     */
    private static IWXAPI api;

    private WeChatFriendsShareStrategy() {
    }

    public static WeChatFriendsShareStrategy getInstance() {
        synchronized (WeChatFriendsShareStrategy.class) {
            if (mWeChatFriendsShareStrategy == null) {
                mWeChatFriendsShareStrategy = new WeChatFriendsShareStrategy();
            }
        }
        // Runs on every call, outside the synchronized block, not only on first creation.
        api = WXAPIFactory.createWXAPI(MyApp.app, "WECHAT_APP_ID");
        return mWeChatFriendsShareStrategy;
    }

    @Override
    public void onSharePic(String picUrl, ThirdPartyCallback callback) {
        WXImageObject imageObject = new WXImageObject();
        // WeChat receives the path itself; the bitmap decoded below serves only as the preview.
        imageObject.setImagePath(picUrl);
        Bitmap bitmap = BitmapFactory.decodeFile(picUrl);
        // An unreadable path ends the share silently, before any request is sent.
        if (bitmap == null) {
            return;
        }
        // Scaled to a fixed 100 by 100 preview, ignoring the source aspect ratio.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = imageObject;
        wxMediaMessage.thumbData = Utils.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = wxMediaMessage;
        // WXSceneSession sends to a chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        // The full bitmap is recycled only after sendReq, once the thumbnail has been made from
        // it.
        bitmap.recycle();
    }

    @Override
    public void onShareText(String text, ThirdPartyCallback callback) {

    }

    @Override
    public void onShareLink(String httpUrl, String title, String description, ThirdPartyCallback callback) {
        ELog.file("share.txt", "分享链接了");
        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
        localWXWebpageObject.webpageUrl = httpUrl;
        WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
        localWXMediaMessage.title = title;
        localWXMediaMessage.description = description;
        // The launcher icon is decoded to serve as the link preview image.
        Bitmap thumb = BitmapFactory.decodeResource(MyApp.app.getResources(), R.mipmap.ic_launcher);
        localWXMediaMessage.thumbData = Utils.bmpToByteArray(thumb, true);
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        // Built as mThreeNum, current milliseconds and "webpage" joined by underscores, e.g.
        // "123_1000_webpage".
        localReq.transaction = NpcCommon.mThreeNum + "_" + System.currentTimeMillis() + "_" + "webpage";
        localReq.scene = SendMessageToWX.Req.WXSceneSession;
        localReq.message = localWXMediaMessage;
        api.sendReq(localReq);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
    }
}
