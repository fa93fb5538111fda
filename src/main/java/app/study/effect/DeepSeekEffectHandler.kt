/*
 * When attached to a StudyManager, sets up the manager's DeepSeek effect container for its topic
 * mode. Quick mode enters and refreshes quick mode, and any other mode is applied and refreshed as
 * a topic mode. Nothing happens when the container is null.
 */
package app.study.effect

import com.alrivik.feature.study.main.effect.deepseek.StudyDeepSeekEffectContainer
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import study.StudyManager

class DeepSeekEffectHandler : StudyEffectHandler() {
    override fun onManagerAttached(manager: StudyManager) {
        super.onManagerAttached(manager)
        val topicMode = manager.topicMode
        val mainEffectContainer: StudyDeepSeekEffectContainer? = manager.deepSeekEffectContainer
        mainEffectContainer?.let { container ->
            if (topicMode == StudyTopicMode.QUICK_MODE) {
                container.enterQuickMode()
                container.refreshQuickMode()
            } else {
                container.applyTopicMode(topicMode)
                container.refreshTopicMode()
            }
        }
    }
}
