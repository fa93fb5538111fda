/*
 * Bar-margin-aware component whose getView must never return null.
 */
package com.alrivik.feature.study.main.tab.view;

import android.view.View;

import androidx.annotation.NonNull;

import barmargin.BarMarginAware;

public interface ThumbnailViewProvider extends BarMarginAware {
    @NonNull
    View getView();
}
