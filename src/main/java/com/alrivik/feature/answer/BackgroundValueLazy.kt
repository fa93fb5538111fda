/*
 * Connects the camera settings module's float-window switch and the flow window result state to
 * the screen-capture service and tip toasts. observeData registers both observers for a lifecycle
 * owner. A switch-on opens capture directly, or, when a float window can't be shown, loads a
 * configured web page and sets floatWindowOpened. restoreFloatWindow, called from outside, reads
 * that flag, the camera_study_flow_window_on setting and the result state, then reopens capture
 * and reports a stat event, or closes capture and marks it auto-closed.
 */
package com.alrivik.feature.answer

import androidx.lifecycle.LifecycleOwner
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.home.toast.TabToastVModel
import com.alrivik.feature.study.home.toast.TipsToastUIData
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.model.SettingFlags
import com.ucweb.common.util.msg.MessageDef
import app.camera.viewmodel.ChatContext2
import cameramodule.CameraSettingsModule
import screen.ScreenUtils
import screencapture.ScreenCaptureManager
import messagecenter.MessageCenter
import appcontext.AppContextHolder

/**
 * 多个LiveData数据复合逻辑
 */
class BackgroundValueLazy(
    private val mCameraViewModel: ChatContext2,
    private val toastViewModel: TabToastVModel?
) {

    /**
     * Set only when a switch-on had to load the web page instead of opening capture. The next
     * restoreFloatWindow call that finds a float window showable clears it and opens capture once.
     */
    private var floatWindowOpened = false

    /**
     * 悬浮窗搜题功能是否启用
     */
    val isStudyFlowEnabled: Boolean =
        CMSService.getInstance().getParamConfig("cd_enable_study_flow_window", "1") == "1"

    /**
     * postValue lets this run off the main thread; with a null toastViewModel nothing is shown.
     */
    private fun showToast(text: String) {
        toastViewModel?.getTipsToastData()
            ?.postValue(TipsToastUIData(text, 2000))
    }

    /**
     * Does nothing unless the CMS value cd_enable_study_flow_window is "1", which is also its
     * default. When no float window can be shown, capture is closed if the setting is "on" and the
     * result state is anything but -1, including null.
     */
    fun restoreFloatWindow() {
        if (!isStudyFlowEnabled) return

        FlowWindowManager.getInstance()
        val isAppOnFront = ScreenUtils.canShowFloatWindow(AppContextHolder.getContext())
        if (isAppOnFront) {
            // Returns early, so the setting and result-state checks below are skipped on this
            // call.
            if (floatWindowOpened) {
                floatWindowOpened = false
                ScreenCaptureManager.getInstance().openServiceForSwitch()
                showToast("悬浮窗搜题已开启")
                return
            }
            val isStudyFlowWindowEnabled =
                SettingFlags.getStringValue("camera_study_flow_window_on", "") == "on"

            val resultState = FlowWindowManager.getInstance().getResultState().value

            if (isStudyFlowWindowEnabled && (resultState != null && resultState == -1)) {
                ScreenCaptureManager.getInstance().openServiceForSwitch()
                // Adds the stored duration and capture count to the common stat params as strings,
                // each 0 when unset.
                val statData = AnswerStatHelper.buildStatParams() as HashMap<String, String>
                val duringTime = SettingFlags.getLongValue("flow_window_open_during", 0)
                val useCount = SettingFlags.getIntValue("flow_window_cap_count", 0)
                statData["use_count"] = useCount.toString()
                statData["insist_time"] = duringTime.toString()
                StatAgent.onEvent("auto_resume_screen_cap", statData)
                showToast("悬浮窗搜题已开启")
            }
        } else {
            val isStudyFlowWindowEnabled = SettingFlags.getStringValue("camera_study_flow_window_on", "") == "on"

            val resultState = FlowWindowManager.getInstance().getResultState().value

            // 从搜题界面点击back出来的
            if (isStudyFlowWindowEnabled && (resultState != null && resultState == -1)) {
            } else if (isStudyFlowWindowEnabled) {
                // Passing true marks this close as made here; the user's switch-off in
                // handleFloatWindowSwitch passes false.
                ScreenCaptureManager.getInstance()
                    .closeService()
                FloatWindowSwitch.setAutoClosed(true)
            }
        }
    }

    /**
     * Each call adds another pair of observers, so call it once per owner. The result-state
     * observer holds the same settings module.
     */
    fun observeData(owner: LifecycleOwner) {
        val settingModel = mCameraViewModel.getViewModel(CameraSettingsModule::class.java)
        settingModel.getFlowWindowSwitchAction()
            .observeAction(owner) {
                handleFloatWindowSwitch(it)
            }

        FlowWindowManager.getInstance().getResultState().observe(owner, ResultFlagCallback(settingModel))
    }

    private fun handleFloatWindowSwitch(open: Boolean?) {
        // A null action is ignored.
        open ?: return

        if (open) {
            // Without float-window permission, the page from key_answer_float_window_url, or the
            // built-in default, is loaded through a LOAD_URL message, and capture is left to
            // restoreFloatWindow.
            if (!ScreenUtils.canShowFloatWindow(AppContextHolder.getContext())) {
                val webWindowParams = WebWindowParams()
                val answerFloatWindowUrl = CMSService.getInstance().getParamConfig(
                    "key_answer_float_window_url",
                    "https://vt.answer.example/blm/screenshot-569/index?uc_param_str=utkpddprfrlo&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%401&entry=camera_new"
                )
                webWindowParams.url = answerFloatWindowUrl
                webWindowParams.source = "camera"
                MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams)
                floatWindowOpened = true
            } else {
                ScreenCaptureManager.getInstance().openServiceForSwitch()
                showToast("悬浮窗搜题已开启")
            }
        } else {
            ScreenCaptureManager.getInstance().closeService()
            FloatWindowSwitch.setAutoClosed(false)
            showToast("悬浮窗搜题已关闭")
        }
    }
}
