package com.vallavel.ruler.bean;

/** The timeline moved: by the user's drag or as playback goes on. */
public interface OnBarMoveListener {
    void onDragBar(boolean isDrag, long currentTimeMillis);

    void onBarMoving(long currentTimeMillis);

    void onBarMoveFinish(long currentTimeMillis);

    void onMoveExceedStartTime();

    void onMoveExceedEndTime();

    void onMaxScale();

    void onMinScale();
}
