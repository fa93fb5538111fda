package com.alrivik.feature.navigation.addnavigation;

/**
 * A page that carries its own title (the add-sites page shows it as its tab title).
 */
public interface BookShelfFeedLoadCallback {

    CharSequence getPageTitle();
}
