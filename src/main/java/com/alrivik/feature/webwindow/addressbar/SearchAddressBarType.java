package com.alrivik.feature.webwindow.addressbar;

/**
 * The styles of the search page's address bar. The setting "setting_search_toolbar_style" stores
 * {@link #getType()}, not the ordinal.
 */
public enum SearchAddressBarType {
    /** The bar with the toolbox entry. */
    SEARCH_PAGE_WITH_TOOLBOX_STYLE(0),
    /** The bar without the toolbox entry. */
    SEARCH_PAGE_NO_TOOLBOX_STYLE(1);

    private final int type;

    SearchAddressBarType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
