/*
 * Sets up the DeepSeek container once, according to the mode the manager reports at bind time.
 * Quick mode shows the tabs and clears the effect layer. Any other mode binds the persona view for
 * that mode and hides the tabs. A null container skips all of this.
 */
package app.study.mode

import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import study.topic.proxy.StudyTopicTabManagerProxy

/**
 * 按当前模式更新 DeepSeek 效果容器
 */
class QuickModeStudyHandler : StudyModeHandler() {

    override fun bindManager(manager: StudyTopicTabManagerProxy) {
        super.bindManager(manager)
        val initMode = manager.getCurrentMode()
        manager.getDeepSeekContainer()?.let {
            if (initMode == StudyTopicMode.QUICK_MODE) {
                it.showTabs()
                it.clearEffectLayer()
            } else {
                it.bindPersonaView(initMode)
                it.hideTabs()
            }
        }
    }
}
