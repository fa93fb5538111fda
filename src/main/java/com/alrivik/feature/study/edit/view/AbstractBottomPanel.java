/*
 * Base for bottom panels that keeps the context and panel type for subclasses and makes each panel
 * its own lifecycle owner, so lifecycle-aware observers can be registered against a panel.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * 功能底部面板抽象类
 */
public abstract class AbstractBottomPanel implements BottomPanel, LifecycleOwner {

    protected final Type type;
    private final LifecycleRegistry lifecycleRegistry;
    protected final Context context;

    public AbstractBottomPanel(Context context, Type type) {
        this.context = context;
        // Both getters return this one registry, so any state moved through getLifecycleRegistry
        // is what getLifecycle observers see.
        lifecycleRegistry = new LifecycleRegistry(this);
        this.type = type;
    }

    @Override
    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
