/*
 * Factory that builds a WalleTabManager from the given tab context.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.mnndebug.WalleTabManager;

public final class MnnDebugTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(final CameraTabContext dependency) {
        return new WalleTabManager(dependency);
    }
}
