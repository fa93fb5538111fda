/*
 * Factory that returns a new QuestionPracticeTabManager tied to the given camera tab context on
 * every create call.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.practice.capture.QuestionPracticeTabManager;

public final class QuestionPracticeTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new QuestionPracticeTabManager(cameraTabContext);
    }
}
