/*
 * Turns floating-window question search on and off and brings it back after the overlay-permission
 * step, but only when a remote switch allows it. observeLiveData routes the camera settings switch
 * to handleFloatWindowToggle and sends answer-window state changes to ResultFlagCallback. Turning
 * it on without overlay permission only loads a configured page and sets isWindowOpened. The next
 * resumeFloatWindow call that finds permission clears the flag and starts the screen-capture
 * service. Turning it off closes the service and sets AnswerCache disabled, and resumeFloatWindow
 * covers the other stored-setting and window-state cases.
 */
package com.alrivik.feature.answer

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import appcontext.AppContextHolder
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.home.toast.TabToastVModel
import com.alrivik.feature.study.home.toast.TipsToastUIData
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.model.SettingFlags
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import floatwindow.FloatPermissionChecker
import screencapture.ScreenCaptureManager
import app.camera.viewmodel.CameraMainViewModel
import cameramodule.CameraSettingsModule
import app.camera.viewmodel.ChatContext2

class AnswerFloatWindowController(
    private val mCameraViewModel: ChatContext2,
    private val toastViewModel: TabToastVModel?
) {

    /**
     * Set only on the toggle path that has no overlay permission; the next resumeFloatWindow that
     * sees permission resets it and starts capture without checking the stored setting or window
     * state.
     */
    private var isWindowOpened = false
    /**
     * Read once when the controller is built; the default "1" means a missing config enables it,
     * and any other value makes resumeFloatWindow return at once, while handleFloatWindowToggle
     * does not check it.
     */
    val isStudyFlowEnabled = "1" == CMSService.getInstance().getParamConfig("cd_enable_study_flow_window", "1")

    private fun showTipToast(content: String) {
        // postValue lets this run from any thread; when toastViewModel is null nothing is shown.
        toastViewModel?.toastLiveData?.postValue(TipsToastUIData(content, 2000))
    }

    private fun handleFloatWindowToggle(enable: Boolean?) {
        // A null action value is ignored, so only an explicit true or false changes the service.
        if (enable == null) return
        if (enable) {
            // Without permission the capture service is not started here; it is left to
            // resumeFloatWindow, which the isWindowOpened flag set below tells to start it.
            if (!FloatPermissionChecker.hasPermission(AppContextHolder.getContext())) {
                val params = WebWindowParams()
                params.tabId = CMSService.getInstance()
                    .getParamConfig(
                        "key_answer_float_window_url",
                        "https://pages.example/blm/qks-screenshot-569/index?uc_param_str=utkpddprfrlo&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%401&entry=camera_new"
                    )
                params.extraTag = "camera"
                MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, params)
                isWindowOpened = true
            } else {
                ScreenCaptureManager.getInstance().openServiceForCrop()
                showTipToast("悬浮窗搜题已开启")
            }
        } else {
            // Turning off sets AnswerCache to false, whereas resumeFloatWindow's no-permission
            // branch sets it to true.
            ScreenCaptureManager.getInstance().closeService()
            AnswerCache.setEnabled(false)
            showTipToast("悬浮窗搜题已关闭")
        }
    }

    fun resumeFloatWindow() {
        if (!isStudyFlowEnabled) return
        AnswerAssistManager.getInstance()
        if (FloatPermissionChecker.hasPermission(AppContextHolder.getContext())) {
            // A pending open from the toggle wins over the stored-setting check, and clearing the
            // flag first makes it act only once.
            if (isWindowOpened) {
                isWindowOpened = false
                ScreenCaptureManager.getInstance().openServiceForCrop()
                showTipToast("悬浮窗搜题已开启")
            } else {
                val enable = SettingFlags.getString("camera_study_flow_window_on", "")
                val state = AnswerAssistManager.getInstance().windowStateLiveData.value as Int?
                if ("on" == enable && state != null && state == -1) {
                    ScreenCaptureManager.getInstance().openServiceForCrop()
                    // The stat event carries the stored capture count and open duration, each
                    // reported as 0 when never saved.
                    val args = AnswerStatHelper.buildCommonParams() as HashMap<String, String>
                    val time = SettingFlags.getLong("flow_window_open_during", 0)
                    val count = SettingFlags.getInt("flow_window_cap_count", 0)
                    args["use_count"] = count.toString()
                    args["insist_time"] = time.toString()
                    StatAgent.onCustomEvent("auto_resume_screen_cap", args)
                    showTipToast("悬浮窗搜题已开启")
                }
            }
        } else {
            val enable = SettingFlags.getString("camera_study_flow_window_on", "")
            val state = AnswerAssistManager.getInstance().windowStateLiveData.value as Int?
            if ("on" == enable && (state == null || state != -1)) {
                ScreenCaptureManager.getInstance().closeService()
                AnswerCache.setEnabled(true)
            }
        }
    }

    fun observeLiveData(owner: LifecycleOwner) {
        val cameraMainViewModel: CameraSettingsModule = mCameraViewModel.getViewModel(CameraSettingsModule::class.java)
        // Each emitted switch value, including null, is passed to handleFloatWindowToggle.
        cameraMainViewModel.flowWindowSwitchAction.observeAction(owner, Observer { aBoolean: Boolean? ->
            handleFloatWindowToggle(aBoolean)
        })
        val windowStateLiveData = AnswerAssistManager.getInstance().windowStateLiveData
        // Every window-state value is handed to a ResultFlagCallback bound to the same settings
        // module, through its invoke.
        windowStateLiveData.observe(owner, ResultFlagCallback(cameraMainViewModel)::invoke)
    }
}
