package com.alrivik.feature.searchpage.mivovia;

import mvp.Presenter;

/**
 * Presenter for QkEvoMivoViaView. The view forwards theme changes and opening-state queries to it.
 */
public interface MivoViaPresenter extends Presenter {

    void onThemeChanged();

    boolean isOpening();
}
