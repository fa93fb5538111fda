/*
 * Factory that builds a MultiTakeTab manager from the given tab context.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.edit.task.main.MultiTakeTab;

public final class EditTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(final CameraTabContext dependency) {
        return new MultiTakeTab(dependency);
    }
}
