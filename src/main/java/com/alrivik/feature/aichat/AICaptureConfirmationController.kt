/*
 * Opens the AI capture confirmation window when its page message arrives. onMessage checks the
 * message id and hands the ChatSessionState to openAICaptureConfirmationWindow. That method builds
 * a lifecycle, view models, a window control and two configs from the same session state: a
 * confirmation context from createContext and a crop builder from createCropContext. It then
 * creates the window, links it to the control and the lifecycle, and pushes it on the window
 * manager.
 */
package com.alrivik.feature.aichat

import android.os.Message
import cameraparams.ConfigKeys
import chat.bridge.ChatFileItem
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.window.ChatWindowVModel3
import com.alrivik.chat.window.WindowControlImpl
import com.alrivik.feature.aichat.stat.AIChatStatConstants
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.feature.study.crop.CameraCropController
import com.alrivik.feature.study.crop.CameraCropPresenter
import com.alrivik.feature.study.edit.task.main.EditTaskCallback
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.brivanix.cache.CacheEntry2
import logging.Logger2
import app.notification.PageEventIds
import base64.trace.CameraTabMapper
import app.lifecycle3.BaseLifeCycle

class AICaptureConfirmationController : BaseController() {
    /**
     * Notifications are ignored; only the message path below opens a window.
     */
    override fun onNotification(what: Int, msg: Message?) {
    }

    override fun onMessage(what: Int, msg: Message?) {
        // Any other message id falls through with no effect.
        if (what == PageEventIds.OPEN_AI_CAPTURE_CONFIRMATION) {
            Logger2.assertTrue(msg?.obj is ChatSessionState)
            // The sender must put ChatSessionState in obj. A null msg or any other
            // obj type makes this cast throw.
            openAICaptureConfirmationWindow(msg?.obj as ChatSessionState)
        }
    }

    /**
     * One BaseLifeCycle is shared by the whole window. Its owner's lifecycle goes to the
     * confirmation view model, the owner goes to the window, and the lifecycle itself becomes the
     * window's callbacks.
     */
    private fun openAICaptureConfirmationWindow(param: ChatSessionState) {
        val mWindowManager = windowManager
        val mLifeCycle = BaseLifeCycle(mWindowManager)
        val mAIChatVModel = ChatWindowVModel3()
        val control = WindowControlImpl(windowManager)
        val context = createContext(param, param.description)
        // If ownerRef is null, or its get() returns null, the crop builder is given a null
        // listener.
        val builder = createCropContext(param, param.ownerRef?.get())
        val presenter = CameraCropPresenter(builder, windowManager)

        // 读取确认页 UI 开关
        val enable = java.lang.Boolean.parseBoolean(
            CMSService.getInstance().getParamConfig("chat_ai_capture_confirmation_ui", "false")
        )
        // The same ChatWindowVModel3 instance goes to both this view model and the window, so the
        // two share its state.
        val mAIChatState = AIChatConfirmationVModel(
            mLifeCycle.pelteZaOwner.lifecycle,
            context,
            mAIChatVModel,
            control
        )
        val mAICaptureConfirmationWindow: AbsWindow = AICaptureConfirmationWindow(
            activity, mAIChatState, mLifeCycle.pelteZaOwner,
            enable, mAIChatVModel, builder, presenter
        )
        // The control is linked to the window, and the callbacks are bound, before pushWindow
        // runs.
        control.setWindow(mAICaptureConfirmationWindow)

        //绑定callback
        mAICaptureConfirmationWindow.setWindowCallBacks(mLifeCycle)
        windowManager.pushWindow(mAICaptureConfirmationWindow, false)
    }

    /**
     * The entry falls back to AIChatStatConstants.MidCamera.string when it is null. For example, a
     * session with no description gets that constant as its entry. All other fields are copied
     * unchanged from the session.
     */
    private fun createContext(
        param: ChatSessionState,
        entry: String?
    ): AICaptureConfirmationContext {
        return AICaptureConfirmationContext(
            cameraCaptureParams = param.source,
            positions = param.positions,
            scores = param.infoScores,
            title = param.title,
            position = param.position,
            entry = entry ?: AIChatStatConstants.MidCamera.string,
            subtitle = param.subtitle,
            footer = param.footer,
            tag = param.tag,
            params = param.params,
            ownerRef = param.ownerRef
        )
    }

    private fun createCropContext(
        params: ChatSessionState,
        listener: EditTaskCallback?
    ): CameraCropController.CropBuilder {
        // The question and answer come only from the first source item, and only if it is a
        // ChatFileItem. A null source, an empty item list or another item type leaves both as
        // empty strings.
        val cacheEntry = CacheEntry2.CacheEntry(0L).apply {
            val firstFile = params.source?.items?.firstOrNull() as? ChatFileItem
            question = firstFile?.question ?: ""
            answer = firstFile?.answer ?: ""
        }
        // One sub-tab value drives both the provider lookup and setSubTab, so the request and
        // image-process params match the tab the builder is set to.
        val subTab = CameraSubTabID.STUDY_TOPIC
        val provider =
            CameraSubTabID.getProvider(subTab, "add_more")
        // The "add_more" value passed for qcMode matches the provider key above. A null title
        // becomes an empty string. Add-more mode is switched on in the final step before the
        // builder is returned.
        return CameraCropController.CropBuilder.of(cacheEntry)
            .setTopicPreDetect(TopicPrefetchHelper.isTopicPreDetectEnabled())
            .setPrefetch(TopicPrefetchHelper.isPrefetchEnabled())
            .setParam(
                StudyCameraWindowConfig.qcMode,
                "add_more"
            )
            .setParam(ConfigKeys.SCENE, "default")
            .setParam(ConfigKeys.POSITION, params.position)
            .setParam(ConfigKeys.TITLE, params.title ?: "")
            .setParam(ConfigKeys.ENTRY, "default")
            .setParam(
                ConfigKeys.TOPIC_STORE,
                CameraTabMapper.StudyTopicStore
            )
            .setParam(ConfigKeys.LISTENER, listener)
            .setSubTab(subTab)
            .setRequestParam(provider.buildRequestParam())
            .setImageProcessParam(provider.buildImageProcessParam())
            .also { it.setAddMoreMode(true) }
    }
}
