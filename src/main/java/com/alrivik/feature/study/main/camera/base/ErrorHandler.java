package com.alrivik.feature.study.main.camera.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import perf.StartupStat;
import app.camera.viewmodel.BaseContext;

/**
 * The study camera session as the tabs see it (its preview view, shots into the cache, its config
 * provider); the camera presenter builds on it.
 */
public abstract class ErrorHandler extends BaseStudyCameraSession {

    protected ErrorHandler(@NonNull Context context, @NonNull StartupStat stat,
                           @NonNull BaseContext baseContext,
                           StudyCameraWindowConfig windowConfig) {
        super(context, stat, baseContext, windowConfig);
    }
}
