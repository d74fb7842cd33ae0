package in.srain.cube.views.ptr;

import android.view.View;

/** The project's pull-to-refresh handler: the library's two calls plus three progress hooks. */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);

    void onUIReresh(PtrFrameLayout frame);

    void onPositionChange(int state);

    void onRefreshComplete(PtrFrameLayout frame);
}
