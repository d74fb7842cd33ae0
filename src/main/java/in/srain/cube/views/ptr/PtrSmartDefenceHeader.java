/*
 * A centred text header whose words follow the pull-to-refresh states. The reset and prepare
 * callbacks show the pull prompt, refresh begin and complete show their own texts, and position
 * changes switch between pull and release while the finger is down.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dranovio.ieye.R;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/** Pull-to-refresh header: a line of text that follows the pull. */
public class PtrSmartDefenceHeader extends TextView implements PtrUIHandler {

    public PtrSmartDefenceHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 16 dp turned into pixels with the screen density, as top and bottom padding.
        int p = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, p, 0, p);
        setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setText(R.string.refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setText(R.string.refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Only while touched in the prepare state: under getOffsetToRefresh the text asks to pull,
        // at or past it to release. In other states the text set by the other callbacks stays.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            setText(getResources().getString(indicator.getCurrentPosY() < frame.getOffsetToRefresh() ? R.string.pull_to_refresh : R.string.release_to_refresh));
        }
    }
}
