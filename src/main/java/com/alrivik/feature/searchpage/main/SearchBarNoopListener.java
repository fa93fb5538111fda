/*
 * Implements the search bar's page listener while declaring no members of its own.
 */
package com.alrivik.feature.searchpage.main;

import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;

public final class SearchBarNoopListener implements SearchBarPresenter.SearchPageListener {
}
