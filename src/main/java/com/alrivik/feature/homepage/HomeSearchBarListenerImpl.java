/*
 * Forwards search bar AI events to the home page's search presenter: an icon change updates the
 * left icon, and a word click turns on the loading state.
 */
package com.alrivik.feature.homepage;

import android.view.View;

import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;

public class HomeSearchBarListenerImpl implements AbsHomeSearchBar.AiFunctionListener {
    final HomePage homePage;

    HomeSearchBarListenerImpl(HomePage outerHomePage) {
        this.homePage = outerHomePage;
    }

    @Override
    public void onAiFunctionChange(View wrapper, boolean isDualMode, boolean isVisible, HomeSearchLeftBtnCmsModel.LeftIconType iconType) {
        if (HomePage.searchPresenterOf(homePage) != null) {
            // Each call is skipped when the presenter is null. The search bar is cast to
            // AbsHomeSearchBar, so any other view type throws ClassCastException.
            HomePage.searchPresenterOf(homePage).updateSearchLeftIcon(wrapper, (AbsHomeSearchBar) homePage.getSearchBar(), isVisible, iconType);
        }
    }

    @Override
    public void onWordClick() {
        if (HomePage.searchPresenterOf(homePage) != null) {
            HomePage.searchPresenterOf(homePage).setLoadingState(true);
        }
    }
}
