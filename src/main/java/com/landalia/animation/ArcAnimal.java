package com.landalia.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/** An animation that only reports its progress (0 to 1) to a listener, which draws it itself. */
public class ArcAnimal extends Animation {
    private ArcAnimalListener listener;

    public interface ArcAnimalListener {
        void transformation(float currentValue);
    }

    public void setArcAnimalListener(ArcAnimalListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (listener != null) {
            listener.transformation(interpolatedTime);
        }
    }
}
