package studymode

import app.study.mode.StudyModeHandler
import study.topic.proxy.StudyTopicTabManagerProxy

/**
 * The classic question-search tab: it shows neither the answer-mode tabs nor the AI persona.
 */
class ClassicStudyHandler : StudyModeHandler() {

    override fun bindManager(manager: StudyTopicTabManagerProxy) {
        super.bindManager(manager)
        manager.getDeepSeekContainer()?.let {
            it.hideTabs()
            it.clearEffectLayer()
        }
    }
}
