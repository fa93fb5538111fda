/*
 * Factory that builds a new GridTipsTab from the given context on each call.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.duguang.GridTipsTab;

public final class DuguangTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext ctx) {
        return new GridTipsTab(ctx);
    }
}
