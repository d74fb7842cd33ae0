// Stand-in for the Facebook share SDK's SharePhoto.
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {
    private final Uri imageUrl;

    private SharePhoto(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Uri getImageUrl() { return imageUrl; }

    public static final class Builder {
        private Uri url;

        /**
         * Keeps only the URL, unlike the SDK's builder, which also takes a bitmap.
         */
        public Builder setImageUrl(Uri url) {
            this.url = url;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(url);
        }
    }
}
