package com.alrivik.office;

import com.alrivik.ui.prodialog.ThemeChangeListener;

/**
 * Marker type joining the presenter and theme-change listener contracts; it adds no members of its
 * own.
 */
public interface OfficeDialogCallback extends mvp.BasePresenter, ThemeChangeListener {



}
