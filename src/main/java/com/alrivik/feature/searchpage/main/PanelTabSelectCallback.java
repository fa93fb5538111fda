/*
 * Kotlin one-argument callback that casts its argument to a customize-panel tab item and forwards
 * it to SearchPagePresenter.onPanelTabSelected; any other argument type throws ClassCastException,
 * and the result is always null.
 */
package com.alrivik.feature.searchpage.main;

import kotlin.jvm.functions.Function1;

import com.alrivik.feature.searchpage.cms.SearchCustomizePanelConfig;

public final class PanelTabSelectCallback implements Function1 {
    public final SearchPagePresenter presenter;

    public PanelTabSelectCallback(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object obj) {
        SearchCustomizePanelConfig.PanelTabItem item = (SearchCustomizePanelConfig.PanelTabItem) obj;
        SearchPagePresenter.onPanelTabSelected(this.presenter, item);
        return null;
    }
}
