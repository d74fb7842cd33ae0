// Stand-in for the Facebook share SDK's ShareMediaContent.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class ShareMediaContent {
    private final List<SharePhoto> media;

    private ShareMediaContent(List<SharePhoto> media) {
        this.media = media;
    }

    public List<SharePhoto> getMedia() { return media; }

    public static final class Builder {
        private final List<SharePhoto> media = new ArrayList<>();

        /**
         * Takes photos only, unlike the SDK's builder, which also accepts videos.
         */
        public Builder addMedium(SharePhoto photo) {
            media.add(photo);
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(media);
        }
    }
}
