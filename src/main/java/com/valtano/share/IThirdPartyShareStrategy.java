/*
 * Contract shared by the per-platform share strategies: share an image path, a link or text and
 * report through a ThirdPartyCallback, plus a hook for activity results.
 */
package com.valtano.share;

import android.app.Activity;
import android.content.Intent;

import com.valtano.ThirdPartyCallback;

/**
 * category interfac of share to third party
 */

interface IThirdPartyShareStrategy {
    void onSharePic(String picUrl, ThirdPartyCallback callback);

    void onShareLink(String url, String title, String description, ThirdPartyCallback callback);

    void onShareText(String text, ThirdPartyCallback callback);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent);
}
