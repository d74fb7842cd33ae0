// Stand-in for the panorama renderer library's listener (com.raltara.pano, native GL renderer).
package com.raltara.pano;

public interface PanoListener {
    void onPanoReady();

    void onImageLoaded(int state, String info);

    void onFrameReady();

    void onImageSaved(int state, String path);
}
