/*
 * Presenter type for the series window that declares no methods of its own.
 */
package com.alrivik.feature.player.serieswindow;

import mvp.Presenter;

public interface SeriesWindowEvents extends Presenter {
}
