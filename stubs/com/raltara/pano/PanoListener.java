// Stand-in for the panorama renderer library (not served): its callbacks.
package com.raltara.pano;

public interface PanoListener {
    void onPanoReady();

    void onFrameReady();

    void onImageLoaded(int viewId, String pictureInfo);

    void onImageSaved(int viewId, String path);
}
