/*
 * Keeps two nullable Kotlin no-argument callbacks in static fields, so one primary and one
 * secondary callback are shared by every user of the class until replaced. Setters overwrite the
 * previous value and getters may return null, so callers must check before invoking;
 * BelmeVelDialogDeeplinkListener runs the primary one before opening a deeplink.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

/**
 * Holder for chapter pay dialog callbacks.
 */
public final class BelmeVelDialogCallbacks {

    @Nullable
    private static Function0<Unit> primaryCallback;

    @Nullable
    private static Function0<Unit> secondaryCallback;

    @Nullable
    public static final Function0<Unit> getPrimaryCallback() {
        return primaryCallback;
    }

    @Nullable
    public static final Function0<Unit> getSecondaryCallback() {
        return secondaryCallback;
    }

    public static final void setPrimaryCallback(@Nullable Function0<Unit> function0) {
        primaryCallback = function0;
    }

    public static final void setSecondaryCallback(@Nullable Function0<Unit> function0) {
        secondaryCallback = function0;
    }
}
