package com.lib.scaleimage;

/** Told when the shown picture is tapped. */
public interface PhotoViewListener {
    void onPhotoClicked();
}
