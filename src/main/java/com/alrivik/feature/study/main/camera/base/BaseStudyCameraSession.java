package com.alrivik.feature.study.main.camera.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.IStudyCameraConfigProvider;

import perf.StartupStat;
import app.camera.viewmodel.BaseContext;

/**
 * A camera session of the study camera window: it also holds the config provider that the window
 * picks for its mode (study, paper or default).
 */
public abstract class BaseStudyCameraSession extends BaseCameraSession {

    @NonNull
    private IStudyCameraConfigProvider configProvider = new IStudyCameraConfigProvider.DefaultConfigProvider();

    protected BaseStudyCameraSession(@NonNull Context context, @NonNull StartupStat stat,
                                     @NonNull BaseContext baseContext,
                                     StudyCameraWindowConfig windowConfig) {
        super(context, stat, baseContext, windowConfig);
    }

    /** A null provider puts back the default one. */
    public void setConfigProvider(IStudyCameraConfigProvider provider) {
        this.configProvider = provider != null ? provider : new IStudyCameraConfigProvider.DefaultConfigProvider();
    }

    @NonNull
    public IStudyCameraConfigProvider getConfigProvider() {
        return configProvider;
    }
}
