/*
 * Shares a local image or a link to Facebook through the SDK's ShareDialog and reports start,
 * success, cancel and failure to a ThirdPartyCallback. Callers take the single instance from
 * getInstance and call with(activity) first, which binds the activity and creates the dialog and
 * CallbackManager. The hosting activity must then pass its results to onActivityResult, so the
 * CallbackManager can deliver the dialog outcome to the callback registered by the latest share.
 */
package com.valtano.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.valtano.ThirdPartyCallback;

import java.io.File;

/**
 * Facebook Share
 */
public class FacebookShareStrategy implements IThirdPartyShareStrategy {
    /**
     * Activity the dialog is built on; it stays null until with is called, and both share methods
     * check it before doing anything.
     */
    private Activity mContext;
    /**
     * Single instance, created lazily under the class lock in getInstance.
     */
    private static FacebookShareStrategy mFacebookShareStrategy;
    private ShareDialog shareDialog;
    /**
     * Receives activity results in onActivityResult and routes them to the FacebookCallback
     * registered on shareDialog.
     */
    private CallbackManager callbackManager;


    private FacebookShareStrategy() {
    }


    public static FacebookShareStrategy getInstance() {
        synchronized (FacebookShareStrategy.class) {
            if (mFacebookShareStrategy == null) {
                mFacebookShareStrategy = new FacebookShareStrategy();
            }
        }
        return mFacebookShareStrategy;
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
        mContext = context;
        // callbackManager is only created in with, so with must be called before this method.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    public FacebookShareStrategy with(Activity context) {
        mContext = context;
        // Each call builds a new dialog and CallbackManager, so callbacks registered on an earlier
        // pair stop receiving results.
        shareDialog = new ShareDialog(mContext);
        callbackManager = CallbackManager.Factory.create();
        return this;
    }

    @Override
    public void onSharePic(String picUrl, final ThirdPartyCallback callback) {
        // onStart fires before the context check, so a caller that shows progress in onStart also
        // gets onError when with was not called.
        callback.onStart();
        if (mContext == null) {
            callback.onError(new Throwable("Context is null,call with(context)"));
            return;
        }
        // Each share registers a new callback on the same dialog, so results go to the callback of
        // the most recent share.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onSuccess(result);

            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                callback.onError(e);
            }
        });
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(Uri.fromFile(new File(picUrl)))
                    .build();
            ShareMediaContent content = new ShareMediaContent.Builder()
                    .addMedium(photo)
                    .build();
            // AUTOMATIC lets the SDK choose how the dialog is shown; the outcome arrives later
            // through onActivityResult.
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } else {
            // Reported without opening anything when the dialog cannot be shown.
            callback.onError(new FacebookException("don't share to facebook"));
        }
    }


    @Override
    public void onShareText(String text, ThirdPartyCallback callback) {

    }

    @Override
    public void onShareLink(final String url, String title, String description, final ThirdPartyCallback callback) {
        callback.onStart();
        if (mContext == null) {
            callback.onError(new Throwable("Context is null,call with(context)"));
            return;
        }
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onSuccess(result);

            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                callback.onError(e);
            }
        });
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // url is parsed as given into the content Uri; title and description do not go into
            // the content.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } else {
            callback.onError(new FacebookException("don't share to facebook"));
        }
    }
}
