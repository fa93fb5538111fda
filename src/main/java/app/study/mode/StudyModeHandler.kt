/*
 * Base mode handler whose default bindManager does nothing, leaving binding to subclasses.
 */
package app.study.mode

import study.topic.proxy.StudyTopicTabManagerProxy

/**
 * 模式处理器
 */
abstract class StudyModeHandler() {

    open fun bindManager(manager: StudyTopicTabManagerProxy) {

    }
}
