/*
 * Factory that returns a new WrongQuestionBookTabManager on every create call, built from the
 * CameraTabContext passed in.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.errorbook.WrongQuestionBookTabManager;

public final class WrongQuestionBookTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext context) {
        return new WrongQuestionBookTabManager(context);
    }
}
