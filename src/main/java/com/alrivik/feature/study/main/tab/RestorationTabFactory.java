/*
 * Factory that builds a new RestorationTab from the given CameraTabContext on every create call.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.restoration.RestorationTab;

public final class RestorationTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext context) {
        return new RestorationTab(context);
    }
}
