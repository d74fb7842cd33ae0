// Stand-in for the Facebook share SDK's ShareLinkContent.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    /**
     * Holds only the link, unlike the SDK's version, which also takes quote and hashtag.
     */
    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() { return contentUrl; }

    public static final class Builder {
        private Uri url;

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(url);
        }
    }
}
