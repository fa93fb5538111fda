/*
 * Factory that returns a new ScreenRecorderTabManager for the given context each time create is
 * called.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.screenrecorder.ScreenRecorderTabManager;

public final class ScreenRecorderTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext ctx) {
        return new ScreenRecorderTabManager(ctx);
    }
}
