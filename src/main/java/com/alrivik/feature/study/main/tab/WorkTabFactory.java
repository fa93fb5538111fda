/*
 * Factory that returns a new WorkTabManager built from the given context on every call.
 */
package com.alrivik.feature.study.main.tab;

import worktab.WorkTabManager;

public final class WorkTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext ctx) {
        return new WorkTabManager(ctx);
    }
}
