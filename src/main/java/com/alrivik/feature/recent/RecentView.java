/*
 * Marker interface adding nothing to BasePresenter, implemented by RecentPresenter.
 */
package com.alrivik.feature.recent;

import mvp.BasePresenter;

public interface RecentView extends BasePresenter {
}
