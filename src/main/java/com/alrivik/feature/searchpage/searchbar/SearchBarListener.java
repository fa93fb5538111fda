/*
 * Marker interface making a search bar listener a Presenter, adding no methods.
 */
package com.alrivik.feature.searchpage.searchbar;

import mvp.Presenter;

public interface SearchBarListener extends Presenter {

}
