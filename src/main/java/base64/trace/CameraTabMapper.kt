package base64.trace

import android.graphics.Bitmap
import android.util.Log
import cameratab.CameraTabInfo
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.utils.URLCacheUtils
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.model.SettingFlags

/**
 * Maps the camera's sub tab ids: the question search tabs (the topic tab and its quick, deep,
 * flow and whole modes) sit under the topic tab; every other sub tab stands alone.
 */
class CameraTabMapper {

    /**
     * The question search tab's answer mode: the quick answer or the deep-thinking answer, each
     * shown by its own sub tab. The mode last chosen is kept in the settings, so the topic tab
     * opens on it again; a link to the topic tab itself is redirected to that mode's sub tab.
     */
    class StudyTopicStoreImpl {

        @Volatile
        private var mode: StudyTopicMode? = null

        /** Reads the saved mode when it is not known yet (before the topic tab's links are resolved). */
        fun prepare() {
            currentMode()
        }

        fun currentMode(): StudyTopicMode {
            var current = mode
            if (current == null) {
                current = if (SettingFlags.getInt(KEY_MODE, 0) == 1) StudyTopicMode.DEEP_SEEK_MODE else StudyTopicMode.QUICK_MODE
                mode = current
            }
            return current
        }

        fun getMode(): StudyTopicMode = currentMode()

        /** Whether the topic tab answers in the deep-thinking mode. */
        fun isDeepSeekEnabled(): Boolean = currentMode() == StudyTopicMode.DEEP_SEEK_MODE

        fun setMode(newMode: StudyTopicMode) {
            mode = newMode
            SettingFlags.setInt(KEY_MODE, if (newMode == StudyTopicMode.DEEP_SEEK_MODE) 1 else 0)
        }

        /** Keeps the mode the topic tab was active in, together with its sub tab. */
        fun save(newMode: StudyTopicMode, subTabId: CameraSubTabID?) {
            setMode(if (subTabId == null) newMode else modeFor(subTabId, newMode))
        }

        /** The sub tab a link asked the topic tab to open on; used once by the tab bar. */
        @Volatile
        private var pendingSubTab: CameraSubTabID? = null

        fun getPendingSubTab(): CameraSubTabID? = pendingSubTab

        fun setPendingSubTab(subTabId: CameraSubTabID?) {
            pendingSubTab = subTabId
        }

        /** The answer mode the sub tab stands for; the current mode for other tabs. */
        fun getTopic(subTabId: CameraSubTabID): StudyTopicMode = modeFor(subTabId, currentMode())

        fun setTopic(newMode: StudyTopicMode) {
            setMode(newMode)
        }

        /** Whether the asked-for sub tab is the selected one, the topic tab counting as its current mode's sub tab. */
        fun matches(target: CameraSubTabID, selected: CameraSubTabID): Boolean =
            target == selected || getRedirectTab(target) == selected

        /** The sub tab to show for the selected one when no link asked for another: that of its mode. */
        fun getSnapshotSubTab(selected: CameraSubTabID): CameraSubTabID = subTabIdFor(getTopic(selected))

        /** Forgets the mode in memory; the next read takes the saved one. */
        fun reset() {
            mode = null
        }

        fun subTabIdFor(topicMode: StudyTopicMode): CameraSubTabID =
            if (topicMode == StudyTopicMode.DEEP_SEEK_MODE) CameraSubTabID.STUDY_AI_DEEP_QUESTION else CameraSubTabID.STUDY_QUICK_QUESTION

        /** Only the topic tab itself is redirected: it opens on the sub tab of the current mode. */
        fun needRedirect(tab: CameraSubTabID?): Boolean = tab == CameraSubTabID.STUDY_TOPIC

        fun getRedirectTab(tab: CameraSubTabID?): CameraSubTabID? =
            if (needRedirect(tab)) subTabIdFor(currentMode()) else null

        fun isTopicTab(tab: CameraSubTabID?): Boolean = isQuestionTab(tab)

        /**
         * Whether the topic tabs are built as the default tab (the proxy that switches between the
         * answer modes). The tree names no remote key for it, so it stays at its default, on.
         */
        fun useDefaultTabs(): Boolean = true

        /** The mode sub tabs shown as top tabs of the topic tab, the one of [subTabId] selected. */
        fun topicsFor(subTabId: CameraSubTabID?): List<CameraTabInfo> =
            listOf(CameraSubTabID.STUDY_QUICK_QUESTION, CameraSubTabID.STUDY_AI_DEEP_QUESTION)
                .map { CameraTabInfo(it, it == subTabId) }

        /** Whether the camera is on the topic flow tab (the picture-and-text answer flow). */
        fun isTopicFlow(): Boolean = getCurrentTab() == CameraSubTabID.STUDY_TOPIC_FLOW

        /**
         * Puts the cropped picture into the image cache, so the result page can ask for it by
         * cache id; returns that id. [tag] names the step that cached it.
         */
        fun cacheBitmap(bitmap: Bitmap, tag: String): String? {
            val entry = URLCacheUtils.cacheBitmap(bitmap, 1.0f)
            Log.d(TAG, "$tag cached ${entry?.cacheId}")
            return entry?.cacheId
        }

        private fun modeFor(subTabId: CameraSubTabID, fallback: StudyTopicMode): StudyTopicMode = when (subTabId) {
            CameraSubTabID.STUDY_AI_DEEP_QUESTION -> StudyTopicMode.DEEP_SEEK_MODE
            CameraSubTabID.STUDY_QUICK_QUESTION -> StudyTopicMode.QUICK_MODE
            else -> fallback
        }
    }

    /** The stage the topic tab's answer flow has reached; 0 before a question was taken. */
    class StudyTopicPrefs {
        @Volatile
        private var stage = 0

        fun setStage(newStage: Int) {
            stage = newStage
        }

        companion object {
            @JvmField
            val holder = StudyTopicPrefs()
        }
    }

    /**
     * The "exclusive AI" persona the deep-thinking mode shows over the camera: its nickname,
     * avatar, the tips it gives and the page a click on it opens.
     */
    class AiPersonaConfig(
        val roleNickname: String?,
        val avatarCameraImg: String?,
        val cameraTips: String?,
        val cameraFocusTips: String?,
        val clickJumpUrl: String?
    )

    /** Counts clicks on the persona shown over the camera. */
    object PersonaStat {
        private const val EVENT_PERSONA_CLICK = "study_topic_persona_click"

        fun onPersonaClick() {
            StatAgent.statCustomEvent(EVENT_PERSONA_CLICK, HashMap())
        }
    }

    /** Reports the answer mode a topic crop was confirmed in. */
    class StudyModeReporter {
        fun report(params: Map<String, String>?) {
            StatAgent.statCustomEvent(EVENT_MODE, HashMap(params ?: emptyMap()))
        }

        companion object {
            private const val EVENT_MODE = "study_topic_mode"

            @JvmField
            val instance = StudyModeReporter()
        }
    }

    companion object {
        private const val KEY_MODE = "study_topic_answer_mode"
        private const val TAG = "CameraTabMapper"

        /** The one topic store, under each name its callers use. */
        @JvmField
        val topicStore = StudyTopicStoreImpl()

        @JvmField
        val STORE = topicStore

        @JvmField
        val STUDY_TOPIC_STORE = topicStore

        @JvmField
        val studyTopicStore = topicStore

        @JvmField
        val StudyTopicStore = topicStore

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

        /** The tree names no remote key for the persona, so none is configured and none is shown. */
        @Volatile
        private var aiPersona: AiPersonaConfig? = null

        @JvmStatic
        fun getAiPersona(): AiPersonaConfig? = aiPersona

        /** The tip the topic tab shows in the quick mode. */
        @JvmStatic
        fun getTopicTipText(): String = ResourceUtil.getString(R.string.AI_study_topic_new_hint_text)
    }
}
