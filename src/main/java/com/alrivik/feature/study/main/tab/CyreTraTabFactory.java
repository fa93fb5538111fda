package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.cyretra.CyreTraTabManager;

public final class CyreTraTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext ctx) {
        // Each call builds a new CyreTraTabManager, and nothing is cached.
        return new CyreTraTabManager(ctx);
    }
}
