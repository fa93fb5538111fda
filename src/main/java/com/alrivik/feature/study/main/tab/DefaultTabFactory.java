/*
 * Default factory that builds a StudyTopicTabManagerProxy from the given tab context.
 */
package com.alrivik.feature.study.main.tab;

import study.topic.proxy.StudyTopicTabManagerProxy;

public final class DefaultTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(final CameraTabContext dependency) {
        return new StudyTopicTabManagerProxy(dependency);
    }
}
