/*
 * Contract for a player panel: it exposes its root view and its PanelType, binds to a lifecycle
 * owner along with a callback, and is torn down through onDestroy.
 */
package com.alrivik.feature.player.ui.panel;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import panel.PanelType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface PlayerPanel {
    void bindLifecycle(@NotNull LifecycleOwner lifecycleOwner, @NotNull Function0<Unit> function0);

    @NotNull
    View getPanelView();

    @NotNull
    PanelType getType();

    void onDestroy();
}
