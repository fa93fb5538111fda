/*
 * Connects the search-style voice button to the voice assistant for the video panel: press and
 * hide events send a voice-assistant message with trigger and silence parameters, slide-up events
 * move focus and the keyboard, and most events log a stat with statParams. That map belongs to the
 * caller and is written to here, so the qk_asr flag set on hide or stop is also carried by every
 * later event that uses it.
 */
package com.alrivik.feature.aipicvideo

import android.os.Build
import ailog.AiLog
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.searchpage.main.SearchPageStatEvents
import com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener
import com.alrivik.util.VoiceSessionHelper
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.msg.MessageDef
import dimen.DimenUtil
import ui.dimen.DimenConfig
import voiceassistant.EvoVoiceLauncher
import messaging.MessageBus
import app.util.BarHeightUtils
import app.util.ListenerHub

/**
 * 语音监听器
 */
class MivoViaVoiceListener(
    private val videoView: MivoViaViewNew,
    private val statParams: HashMap<String, String>
) : EvoVoiceButtonListener {

    override fun onVoiceReady() {
        StatAgent.trackClick(SearchPageStatEvents.VOICE_READY, statParams)
    }

    override fun onPressDown() {
        // Press-down sends trigger_mode 0; max_start_silence is added only when the default ASR
        // model is active.
        val params = HashMap<String, String>()
        params["trigger_mode"] = "0"
        val evoVoiceSearchConfigHelper = EvoVoiceSearchConfigHelper
        if (evoVoiceSearchConfigHelper.isDefaultAsrModel()) {
            params["max_start_silence"] = evoVoiceSearchConfigHelper.getAsrMaxStartSilenceMs(
            ).toString()
        }
        MessageBus.getInstance()
            .sendMessage(MessageDef.MSG_CALL_EVO_VOICE_ASSISTANT, 1, 0, params)
        StatAgent.trackClick(SearchPageStatEvents.PRESS_DOWN, statParams)
    }

    override fun onEvoVoiceShow() {
        StatAgent.trackExposure(SearchPageStatEvents.EVO_VOICE_SHOW, statParams)
    }

    override fun onEvoVoiceHidden() {
        val params = HashMap<String, String>()
        params["trigger_mode"] = "1"
        val evoVoiceSearchConfigHelper = EvoVoiceSearchConfigHelper
        if (evoVoiceSearchConfigHelper.isDefaultAsrModel()) {
            params["max_start_silence"] = evoVoiceSearchConfigHelper.getAsrMaxStartSilenceMs().toString()
        }
        // When the assistant anchors to the editor, the message is sent only if the editor and its
        // EditText both exist; otherwise no message goes out, though the stat below is still
        // recorded.
        if (ListenerHub.isAnchorToEditor()) {
            if (videoView.searchEditor != null && videoView.searchEditor?.editText != null) {
                val position = IntArray(2)
                videoView.searchEditor!!.getLocationOnScreen(position)
                // Example: editor top at 800 px, height 120, dp2px(250f) returning 750 and a 72 px
                // status bar give 800 + 120 - 750 - 72 + DimenConfig.defaultSize = 98 +
                // defaultSize.
                params["y_to_top"] = (position[1] + videoView.searchEditor!!.height - DimenUtil.dp2px(
                    250f
                ) - BarHeightUtils.getStatusBarHeight() + DimenConfig.defaultSize).toString()
                MessageBus.getInstance().sendMessage(
                    MessageDef.MSG_CALL_EVO_VOICE_ASSISTANT,
                    1,
                    0,
                    params
                )
            }
        } else {
            MessageBus.getInstance()
                .sendMessage(MessageDef.MSG_CALL_EVO_VOICE_ASSISTANT, 1, 0, params)
        }
        statParams["qk_asr"] = if (evoVoiceSearchConfigHelper.isDefaultAsrModel()) "1" else "0"
        StatAgent.trackClick(SearchPageStatEvents.EVO_VOICE_HIDDEN, statParams)
    }


    override fun onVoiceRelease() {
        StatAgent.trackExposure(SearchPageStatEvents.VOICE_RELEASE, statParams)
    }

    override fun onVoiceStop() {
        val evoVoiceSearchConfigHelper = EvoVoiceSearchConfigHelper
        // Only in search style two does stopping relaunch the assistant with argument 1 and end
        // the voice session; the qk_asr flag and the stat are set in every style.
        if (evoVoiceSearchConfigHelper.isSearchStyleTwo()) {
            EvoVoiceLauncher.startVoiceAssistant(1)
            VoiceSessionHelper.stop()
        }
        statParams["qk_asr"] =
            if (evoVoiceSearchConfigHelper.isDefaultAsrModel()) "1" else "0"
        StatAgent.trackClick(SearchPageStatEvents.VOICE_STOP, statParams)
    }

    override fun onTextInput(keyword: String?) {
        StatAgent.trackExposure(SearchPageStatEvents.TEXT_INPUT, statParams)
    }

    /**
     * Focus moves to the editor first; then withBack shows the keyboard, per view on API 30 and
     * above and globally before that, while false asks the search page to hide it.
     */
    override fun onSlideUpChanged(withBack: Boolean) {
        videoView.searchEditor?.editText?.requestFocus()
        if (withBack) {
            AiLog.log(
                "IWindow",
                "SearchPageWindow onAction: showKeyboard"
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                SystemUtil.showKeyboardForView(
                    videoView.context,
                    videoView.searchEditor?.editText
                )
            } else {
                SystemUtil.showKeyboard(videoView.context)
            }
        } else {
            MessageBus.getInstance()
                .sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD)
        }
    }


    override fun onDetachedFromWindow() {
        MessageBus.getInstance().broadcastMessage(MessageDef.MSG_ON_DETACHED_FROM_WINDOW)
    }

}
