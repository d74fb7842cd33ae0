// Stand-in for the Facebook share SDK's Sharer.
package com.facebook.share;

public interface Sharer {
    final class Result {
        public String getPostId() {
            return null;
        }
    }
}
