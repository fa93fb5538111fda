/*
 * Factory that returns a new SearchUrlBuilder, used as the tab manager, for each context.
 */
package com.alrivik.feature.study.main.tab;

import search.SearchUrlBuilder;

public final class SearchTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new SearchUrlBuilder(cameraTabContext);
    }
}
