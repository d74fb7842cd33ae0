/*
 * Draws on-screen markers for camera gestures and reports each one to a listener as a command plus
 * four bytes of percentages. A tap goes through showCameraFocus, which places a fixed-size focus
 * bitmap at the touch point. A drag goes through onZoomPicture, which fits the dragged box to
 * aspect ratio r and places a zoom-in or zoom-out frame over it. Both methods detach this view
 * from the given layout, compute margins that keep the marker inside that layout, and re-add it.
 * They then call GestureMoveListener.onSuccess, or onFailure for a non-zoom gesture type.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.landalia.widget.RelativeP2PView;
import com.p2p.core.Base3DGestureActivity;
import com.dranovio.ieye.R;

public class ThreeDGestureView extends AppCompatImageView {
    LayoutInflater inflater;
    ImageView zoomInOrOutView, focusView, cameraFocusView;
    /**
     * Gap in pixels kept between the focus bitmap and every edge of the layout, so the marker
     * never touches the border.
     */
    final int USELESS_MOVE_DISTANCE = 20;

    Context mContext;

    public ThreeDGestureView(Context context) {
        this(context, null);
    }

    public ThreeDGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeDGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void showCameraFocus(RelativeP2PView relativeLayout, MotionEvent event, GestureMoveListener gestureMoveListener) {
        // The view may already be attached from an earlier gesture, so it is removed first;
        // addView below would fail on a view that still has a parent.
        relativeLayout.removeView(ThreeDGestureView.this);
        float positionX = event.getX(), positionY = event.getY();
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_direction_control_click_change_focus);
        int bmWidth = bm.getWidth(), bmHeight = bm.getHeight();
        // Clamps the tap so the whole bitmap plus the gap fits inside the layout, e.g. bitmap 100
        // px wide, layout 1000 px: x is kept within 70..930, so a tap at x=10 becomes 70 and
        // leftMargin becomes 20.
        if (positionX < bmWidth / 2 + USELESS_MOVE_DISTANCE) {
            positionX = bmWidth / 2 + USELESS_MOVE_DISTANCE;
        }
        if (positionX > relativeLayout.getWidth() - (bmWidth / 2 + USELESS_MOVE_DISTANCE)) {
            positionX = relativeLayout.getWidth() - (bmWidth / 2 + USELESS_MOVE_DISTANCE);
        }
        if (positionY < bmHeight / 2 + USELESS_MOVE_DISTANCE) {
            positionY = bmHeight / 2 + USELESS_MOVE_DISTANCE;
        }
        if (positionY > relativeLayout.getHeight() - (bmHeight / 2 + USELESS_MOVE_DISTANCE)) {
            positionY = relativeLayout.getHeight() - (bmHeight / 2 + USELESS_MOVE_DISTANCE);
        }
        int topMargin = (int) (positionY - bmHeight / 2), leftMargin = (int) (positionX - bmWidth / 2),
                rightMargin = relativeLayout.getWidth() - (int) (positionX + bmWidth / 2),
                bottomMargin = relativeLayout.getHeight() - (int) (positionY + bmHeight / 2);
        // Tap position as a percentage of the layout's right and bottom edges, e.g. x=70 with
        // getRight()=1000 gives 7; the last two bytes are zero because a focus tap has no size.
        byte[] b = new byte[]{((byte) (positionX * 100 / relativeLayout.getRight())), ((byte) (positionY * 100 / relativeLayout.getBottom())), 0, 0};
        this.setImageBitmap(bm);
        // The layout params are exactly the bitmap's size, and all four margins pin that box
        // around the clamped point.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bmWidth, bmHeight);
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        relativeLayout.addView(ThreeDGestureView.this, layoutParams);
        if (gestureMoveListener != null) {
            gestureMoveListener.onSuccess(CameraSteeringWheelView.CommandOption.THREE_D_ZOOM_LOCATE, b);
        }
    }

    /**
     * Zoom-in anchors the box at the start point and grows it toward the bottom-right. Zoom-out
     * anchors it at the current point and grows it toward the top-left. r is the width-to-height
     * ratio the box is forced to.
     */
    public void onZoomPicture(float startPosX, float startPosY, float nowPosX, float nowPosY, RelativeLayout relativeLayout, Base3DGestureActivity.ThreeDGestureType type, float r, GestureMoveListener gestureMoveListener) {
        // Only the two zoom types are handled; any other type reports failure and leaves the
        // current marker in place.
        if (type != Base3DGestureActivity.ThreeDGestureType.ZOOM_IN_PICTURE && type != Base3DGestureActivity.ThreeDGestureType.ZOOM_OUT_PICTURE) {
            if (gestureMoveListener != null) {
                gestureMoveListener.onFailure();
            }
            return;
        }
        // Detached here, after the type check, so a rejected gesture does not remove the marker
        // already on screen.
        relativeLayout.removeView(ThreeDGestureView.this);
        int relativeLayoutTop = relativeLayout.getTop();
        int relativeLayoutLeft = relativeLayout.getLeft();
        int relativeLayoutRight = relativeLayout.getRight();
        int relativeLayoutBottom = relativeLayout.getBottom();
        // Only the start point is clamped to the top-left edges and only the current point to the
        // bottom-right edges, which matches a drag from top-left toward bottom-right.
        if (startPosX < relativeLayoutLeft) {
            startPosX = relativeLayoutLeft;
        }
        if (nowPosX > relativeLayoutRight) {
            nowPosX = relativeLayoutRight;
        }
        if (startPosY < relativeLayoutTop) {
            startPosY = relativeLayoutTop;
        }
        if (nowPosY > relativeLayoutBottom) {
            nowPosY = relativeLayoutBottom;
        }

        float zoomWidth = nowPosX - startPosX, zoomHeight = nowPosY - startPosY;
        //重新计算缩放后的范围，不能超出relativeLayout的范围。
        if (zoomWidth >= zoomHeight) {
            float tmpZoomHeight = zoomWidth / r;
            if (type == Base3DGestureActivity.ThreeDGestureType.ZOOM_IN_PICTURE) {
                if (startPosY + tmpZoomHeight > relativeLayoutBottom) {
                    zoomWidth = zoomHeight * r;
                } else {
                    zoomHeight = tmpZoomHeight;
                }
            } else if (nowPosY - tmpZoomHeight < relativeLayoutTop) {
                zoomWidth = zoomHeight * r;
            } else {
                zoomHeight = tmpZoomHeight;
            }
        } else {
            float tmpZoomWidth = zoomHeight * r;
            if (type == Base3DGestureActivity.ThreeDGestureType.ZOOM_IN_PICTURE) {
                if (startPosX + tmpZoomWidth > relativeLayoutRight) {
                    zoomHeight = zoomWidth / r;
                } else {
                    zoomWidth = tmpZoomWidth;
                }
            } else if (nowPosX - tmpZoomWidth < relativeLayoutLeft) {
                zoomHeight = zoomWidth / r;
            } else {
                zoomWidth = tmpZoomWidth;
            }
        }

        int topMargin, leftMargin, rightMargin, bottomMargin;
        CameraSteeringWheelView.CommandOption commandOption;

        // Zoom-in moves the current point to match the fitted size; zoom-out moves the start point
        // instead, so the anchored corner stays where the user put it.
        if (type == Base3DGestureActivity.ThreeDGestureType.ZOOM_IN_PICTURE) {
            setImageResource(R.drawable.zoom_direction_control_move_to_bottomright);
            nowPosX = startPosX + zoomWidth;
            nowPosY = startPosY + zoomHeight;
            topMargin = (int) startPosY;
            leftMargin = (int) startPosX;
            rightMargin = relativeLayout.getWidth() - (int) nowPosX;
            bottomMargin = relativeLayout.getHeight() - (int) nowPosY;
            commandOption = CameraSteeringWheelView.CommandOption.THREE_D_ZOOM_IN;
        } else {
            setImageResource(R.drawable.zoom_direction_control_move_to_topleft);
            startPosX = nowPosX - zoomWidth;
            startPosY = nowPosY - zoomHeight;
            topMargin = (int) startPosY;
            leftMargin = (int) startPosX;
            rightMargin = relativeLayout.getWidth() - (int) nowPosX;
            bottomMargin = relativeLayout.getHeight() - (int) nowPosY;
            commandOption = CameraSteeringWheelView.CommandOption.THREE_D_ZOOM_OUT;
        }
        // MATCH_PARENT together with four margins makes the frame fill exactly the fitted box;
        // FIT_XY stretches the drawable to that box.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = topMargin;
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        lp.bottomMargin = bottomMargin;
        this.setScaleType(ScaleType.FIT_XY);
        relativeLayout.addView(ThreeDGestureView.this, lp);
        // Bytes sent are the box centre x and y, then its width and height, each as a percentage
        // of the layout's right and bottom edges. For example, a box from (100,100) to (300,200)
        // in a 1000x1000 layout gives 20, 15, 20, 10.
        byte[] commandPara = new byte[]{((byte) (((startPosX + nowPosX) / 2) * 100 / relativeLayoutRight)), ((byte) (((startPosY + nowPosY) / 2) * 100 / relativeLayoutBottom)), ((byte) (zoomWidth * 100 / relativeLayoutRight)), ((byte) (zoomHeight * 100 / relativeLayoutBottom))};
        if (gestureMoveListener != null) {
            gestureMoveListener.onSuccess(commandOption, commandPara);
        }
    }

    /**
     * Callback for both gesture methods: onSuccess carries the command option and its four
     * percentage bytes, and onFailure is raised only by onZoomPicture for a type that is not
     * zoom-in or zoom-out.
     */
    public interface GestureMoveListener {
        void onSuccess(CameraSteeringWheelView.CommandOption commandOption, byte[] commandPara);

        void onFailure();
    }
}
