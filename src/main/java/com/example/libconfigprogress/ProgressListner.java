package com.example.libconfigprogress;

/** Told when a ConfigProgress starts (the default starts its count) and when it finishes. */
public abstract class ProgressListner<T extends ConfigProgress> {
    public void onStart(T progress) {
        progress.start();
    }

    public abstract void onFinish(T progress, int type);
}
