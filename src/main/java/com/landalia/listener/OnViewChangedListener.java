/*
 * Callbacks the album grid uses to switch its host between browsing and selection mode, show or
 * hide the no-picture view and its buttons, and handle title-bar clicks.
 */
package com.landalia.listener;

import android.view.View;

import com.landalia.entity.ScreenShotImage;

/** What the album grid asks of its screen. */
public interface OnViewChangedListener {
    void initDefaultSelectDevice();

    void showNoPicture();

    void hideNoPicture();

    void showSelModeView(ScreenShotImage screenShotImage);

    void hideSelModeView();

    void hideSelBtn();

    void showSelBtn();

    void hideCancelBtn();

    void hideDelRel();

    void onLeftClick(View leftView);

    void onRightClick(View rightView);
}
