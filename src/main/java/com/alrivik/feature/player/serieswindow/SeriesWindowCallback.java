/*
 * Series window callback contract with no members of its own beyond the base presenter type.
 */
package com.alrivik.feature.player.serieswindow;

import mvp.BasePresenter;

public interface SeriesWindowCallback extends BasePresenter {
}
