/*
 * Keeps the recommend tab container it was built with, as a position-change listener for the
 * detail container.
 */
package com.talvovex.home.tab.recommend;

import com.talvovex.home.detail.ASDetailContainer;

public final class RecommendTabDetailListener implements ASDetailContainer.OnPositionChangeListener {
    public final ASHomeRecommendTabContainer container;

    public  RecommendTabDetailListener(ASHomeRecommendTabContainer tabContainer) {
        container = tabContainer;
    }

}
