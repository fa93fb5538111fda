/*
 * Wraps a study-topic tab manager built from the same tab context. Lifecycle, launch-config,
 * camera-config and layout-config calls are forwarded to it, with defaults used when it is null.
 * Its effect is placed inside a deep-seek container that shows topics and tip text for the current
 * mode and sub-tab. Mode and sub-tab are read from a shared topic store when the effect is created
 * and when the tab becomes active, saved back on activation, and the store is reset on stop. Tab
 * switches, whether from top-tab clicks or bottom sub-tab changes, are requested by posting the
 * target id to the sub-tab view model rather than applied here.
 */
package study.topic.proxy

import app.camera.viewmodel.CameraSubTabVModel
import app.camera.viewmodel.CameraTipsViewModel
import app.study.mode.StudyModeHandler
import base64.trace.CameraTabMapper
import tabconfig.TabCameraConfig
import tabconfig.TabLayoutConfigBuilder
import cameratab.CameraTabClickListener
import cameratab.CameraTabInfo
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.main.effect.deepseek.StudyDeepSeekEffectContainer
import com.alrivik.feature.study.main.studytopic.LaunchConfig
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect
import com.alrivik.feature.study.main.tab.CameraTabContext
import com.alrivik.feature.study.main.tab.CameraTabManager
import com.alrivik.feature.study.main.tab.StudyTopicTabCreator
import com.alrivik.feature.study.main.tab.EffectView
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle
import com.alrivik.feature.study.main.tab.config.CameraTabConfigControl
import resultweb.ResultWebViewFactory
import util.DimenUtil

class StudyTopicTabManagerProxy(private val cameraTabData: CameraTabContext) :
    CameraTabManager(cameraTabData), CameraTabClickListener {
    private val TAG = "StudyTopicTabManagerProxy"
    private var effectContainer: StudyDeepSeekEffectContainer? = null
    /**
     * Cached from the shared topic store and re-read in createEffect and onActive. It is also set
     * directly when a bottom sub-tab change keeps the same sub-tab.
     */
    private var mode = CameraTabMapper.topicStore.currentMode()
    private var subTabId: CameraSubTabID = cameraTabData.subTabId
    private var delegate: CameraTabManager? = StudyTopicTabCreator().create(cameraTabData)
    private var uiAction: StudyModeHandler? = null

    init {
        val cameraTipsViewModel = cameraTabData.viewModelStore.getViewModel(CameraTipsViewModel::class.java)
        val cameraSubTabVModel = cameraViewModel.getViewModel(CameraSubTabVModel::class.java)

        // Each emitted bottom sub-tab id may switch between deep-seek and quick mode.
        cameraViewModel.getViewModel(CameraSubTabVModel::class.java).subTabId.observe(this) {
            onBottomSubTabChanged(it)
        }

    }

    override fun setTabStateTriggerFactor(triggerFactor: ICameraTabLifeCycle.TriggerFactor?) {
        super.setTabStateTriggerFactor(triggerFactor)
        delegate?.setTabStateTriggerFactor(triggerFactor)
    }

    override fun handleLaunchConfig(launchConfig: LaunchConfig?) {
        super.handleLaunchConfig(launchConfig)
        ULog.i(TAG, "handleLaunchConfig called")
        delegate?.handleLaunchConfig(launchConfig)
    }

    fun getDeepSeekContainer(): StudyDeepSeekEffectContainer? {
        return effectContainer
    }

    fun getCurrentMode() = mode

    fun setUiAction(action: StudyModeHandler) {
        this.uiAction = action
    }

    override fun getTabCameraConfig(): TabCameraConfig {
        return delegate?.tabCameraConfig ?: CameraTabConfigControl.getTabCameraConfigControl()
    }

    override fun onTabItemClick(tabInfo: CameraTabInfo) {
        // A click on the tab already shown is ignored. subTabId is not changed here; it is re-read
        // from the tab context in createEffect and onActive.
        if (tabInfo.subTabId != subTabId) {
            val newTabId = tabInfo.subTabId
            ULog.i(TAG, "onTopTabItemClick called,newTabID=$newTabId")
            postSubTab(newTabId)
        }
    }

    override fun onStop4() {
        super.onStop4()
        // Resets shared state held outside this instance: the stage is set to 0, and the topic
        // store and the result-web stats are reset.
        CameraTabMapper.StudyTopicPrefs.holder.setStage(0)
        CameraTabMapper.topicStore.reset()
        ResultWebViewFactory.statsHolder.reset()
    }

    override fun createEffect(): EffectView {
        // Re-reads mode and sub-tab so the container is built for the current state, not for the
        // values captured at construction.
        mode = CameraTabMapper.topicStore.currentMode()
        subTabId = cameraTabData.subTabId
        val context = mCameraViewModel.context

        effectContainer =
            StudyDeepSeekEffectContainer(context, mCameraViewModel).also {
                it.setOnTabItemClickListener(
                    this
                )
            }

        // The delegate's effect is used only if it is an AbsFrameTabEffect. Otherwise effect is
        // null and is still passed to setEffect.
        val effect = delegate?.createEffect() as? AbsFrameTabEffect
        effect?.disableSettingView()
        // The toast-layer adjustment is deferred through the effect's post call instead of running
        // immediately.
        effect?.post {
            adjustToastLayer(effect)
        }

        ULog.i(TAG, "getEffectView called,mCurMode=$mode")
        effectContainer!!.setEffect(
            effect,
            mode,
            subTabId
        )
        // Topics are shown unless params hold key_pure_chat_mode as true. Null params, a missing
        // key or a non-Boolean value all count as false.
        val isPureChatMode =
            mCameraViewModel.params?.get("key_pure_chat_mode") as? Boolean ?: false
        if (!isPureChatMode) {
            effectContainer!!.showTopics(
                mode,
                CameraTabMapper.topicStore.topicsFor(subTabId)
            )
        }

        // The handler is bound only after the container holds its effect and topics.
        uiAction?.bindManager(this)
        return effectContainer!!
    }

    override fun getLayoutConfig(): TabLayoutConfigBuilder {
        return delegate?.layoutConfig ?: super.getLayoutConfig()
    }

    override fun onActive() {
        super.onActive()
        mode = CameraTabMapper.topicStore.currentMode()
        subTabId = cameraTabData.subTabId
        delegate?.onActive()
        CameraTabMapper.topicStore.save(mode, subTabId)
        ULog.i(
            TAG,
            "onActive called,mCurMode=" + mode + ",mCurSubTabId=" + subTabId
        )
    }

    override fun onInactive() {
        super.onInactive()
        ULog.i(TAG, "onInactive called")
        delegate?.onInactive()
    }

    private fun onBottomSubTabChanged(subTabId: CameraSubTabID) {
        // Only STUDY_AI_DEEP_QUESTION, compared by reference, selects deep-seek mode; every other
        // id selects quick mode.
        val newMode =
            if (subTabId === CameraSubTabID.STUDY_AI_DEEP_QUESTION) StudyTopicMode.DEEP_SEEK_MODE else StudyTopicMode.QUICK_MODE
        // An id that maps to the mode already cached does nothing.
        if (newMode != mode) {
            effectContainer?.updateTipText(newMode, this.subTabId)
            val store = CameraTabMapper.topicStore
            store.setMode(newMode)
            // The store is switched to the new mode first, then asked which sub-tab belongs to
            // that mode.
            val newTabId = store.subTabIdFor(newMode)
            ULog.i(
                TAG,
                "onBottomSubTabChange called,newMode=" + newMode + ",newTabID=" + newTabId
            )
            // If that sub-tab differs, only a switch is posted and the cached mode is left
            // unchanged. Otherwise the mode is updated directly and the handler is rebound to this
            // manager.
            if (newTabId != this.subTabId) {
                ULog.i(TAG, "onBottomSubTabChange called,onSubTabChanged")
                postSubTab(newTabId)
            } else {
                mode = newMode
                uiAction?.bindManager(this)
                ULog.i(
                    TAG,
                    "onBottomSubTabChange called,no change,mStudyUIAction=$uiAction"
                )
            }
        }
    }

    private fun postSubTab(id: CameraSubTabID) {
        // Sets the target tab on the sub-tab view model, leaving the actual switch to its
        // observers.
        mCameraViewModel.getViewModel(CameraSubTabVModel::class.java).targetTab.value = id
    }

    companion object {
        /**
         * Sets the toast layer's bottom margin to DimenUtil.dp(50f), the bottom tab height. A null
         * effect or a null toast layer is skipped.
         */
        private fun adjustToastLayer(effectView: AbsFrameTabEffect?) {
            val toast = effectView?.toastLayer
            if (toast != null) {
                val bottomTabHeight = DimenUtil.dp(50f)
                toast.setBottomMargin(bottomTabHeight)
            }
        }
    }

}
