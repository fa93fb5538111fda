/*
 * Runnable that calls onThemeChanged on each collected ThemeDataView. Views whose Context is a
 * SkinContext are skipped, and entries that are not Views are always notified.
 */
package com.bravadex.android.template.core;

import android.view.View;

import resource.SkinContext;

import java.util.Objects;

import java.util.List;

public final class ThemeChangeRunnable implements Runnable {
    public final List items;

    public ThemeChangeRunnable(List list) {
        this.items = list;
    }

    @Override
    public final void run() {
        for (ThemeDataView themeDataView : (List<ThemeDataView>) this.items) {
            Objects.toString(themeDataView);
            themeDataView.getClass().toString();
            if (!(themeDataView instanceof View) || !(((View) themeDataView).getContext() instanceof SkinContext)) {
                themeDataView.onThemeChanged();
            }
        }
    }
}
