package base64.trace

import com.alrivik.feature.study.home.tab.CameraSubTabID

/**
 * Maps the camera's sub tab ids: the question search tabs (the topic tab and its quick, deep,
 * flow and whole modes) sit under the topic tab; every other sub tab stands alone.
 */
class CameraTabMapper {
    companion object {
        private val QUESTION_TABS = setOf(
            CameraSubTabID.STUDY_TOPIC,
            CameraSubTabID.STUDY_TOPIC_FLOW,
            CameraSubTabID.STUDY_TOPIC_WHOLE,
            CameraSubTabID.STUDY_QUICK_QUESTION,
            CameraSubTabID.STUDY_AI_DEEP_QUESTION
        )

        @Volatile
        private var currentTab: CameraSubTabID? = null

        /** The sub tab with this unique (or sub tab) id; null when none has it. */
        @JvmStatic
        fun findTab(id: String?): CameraSubTabID? = CameraSubTabID.get(id)

        @JvmStatic
        fun isQuestionTab(tab: CameraSubTabID?): Boolean = tab != null && tab in QUESTION_TABS

        /** The topic tab for a question search tab; null for every other tab. */
        @JvmStatic
        fun getParentTab(tab: CameraSubTabID?): CameraSubTabID? =
            if (isQuestionTab(tab)) CameraSubTabID.STUDY_TOPIC else null

        /** The sub tab that opens for tab: the tab itself, or null for the topic tab, which has its modes. */
        @JvmStatic
        fun getSubTab(tab: CameraSubTabID?): CameraSubTabID? =
            if (tab == null || tab == CameraSubTabID.STUDY_TOPIC) null else tab

        /** The sub tab to show for tab: its own sub tab, else tab. */
        @JvmStatic
        fun resolveSubTab(tab: CameraSubTabID): CameraSubTabID = getSubTab(tab) ?: tab

        /** Remembers the tab a deep link opened last. */
        @JvmStatic
        fun markCurrentTab(tab: CameraSubTabID?) {
            currentTab = tab
        }

        @JvmStatic
        fun getCurrentTab(): CameraSubTabID? = currentTab
    }
}
