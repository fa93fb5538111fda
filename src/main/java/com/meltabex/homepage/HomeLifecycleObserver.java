/*
 * Keeps a resumed flag for its lifecycle owner: onResume sets it and onPause clears it. Each
 * callback first offers its key ("3" or "4") to the static $surgeonFlag through InstrumentAPI and,
 * when supported, forwards this and the owner to surgeon$dispatch and returns without touching the
 * flag.
 */
package com.meltabex.homepage;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class HomeLifecycleObserver implements DefaultLifecycleObserver {
    private static transient ISurgeon $surgeonFlag;
    private boolean resumed;

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, owner});
            return;
        }
        // The flag is false before the first onResume and again after each onPause, so key "1" is
        // offered on every entry into the resumed state but not on a repeated onResume. That
        // dispatch does not return, so resumed is still set below.
        if (!resumed) {
            // hot-patch hook for resuming after a pause
            ISurgeon firstResumeSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(firstResumeSurgeon, "1")) {
                firstResumeSurgeon.surgeon$dispatch("1", new Object[]{this});
            }
        }
        resumed = true;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, owner});
            return;
        }
        resumed = false;
    }
}
