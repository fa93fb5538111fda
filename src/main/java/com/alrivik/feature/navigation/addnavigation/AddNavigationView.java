/*
 * Presenter contract for dismissing the add-navigation screen, handling the back key and
 * reloading.
 */
package com.alrivik.feature.navigation.addnavigation;

import mvp.Presenter;

public interface AddNavigationView extends Presenter {
    void dismiss();
    void handleKeyBack();
    void reload();
}
