/*
 * Factory that gives the tab registry an AiVqaTabManager built on the supplied camera tab context.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.ai.AiVqaTabManager;

public final class AiVqaTabManagerFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext context) {
        return new AiVqaTabManager(context);
    }
}
