/*
 * Handles clicks on tool items that open a deeplink. It shows no view of its own and does not
 * handle typed queries. On a click it first stops text-to-speech for the call, video, recording
 * and video-generation scenes. It then navigates to the item's deeplink through the feature
 * switch, or logs an error carrying an IllegalArgumentException when the deeplink is null.
 */
package com.alrivik.chat_native.input.tools.ability

import android.view.View
import app.bridge.ChatFeatureSwitch
import com.bririlin.kmp.base.tts.ChatTTSManager
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.tools.BaseToolHandler
import com.alrivik.chat_native.input.tools.data.AiToolScene
import chattool.ChatToolAbility as Ability
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.LogHub
import app.chat.model.QcQuestion

class ChatAIDeeplinkToolHandler(private val ability: Ability) : BaseToolHandler(ability) {

    override fun getContentView(): View? {
        return null
    }

    override fun handleQuery(
        query: String,
        extraData: Any?,
        querySource: InputQuerySource,
        qcQuestions: MutableList<QcQuestion>?
    ): Boolean {
        // Returns false, so typed queries are never handled here.
        return false
    }

    override fun handleClick(item: AiToolItem): Boolean {
        // Call and video scenes stop any running TTS playback first
        if (item.aiToolScene == AiToolScene.AI_CALL.value ||
            item.aiToolScene == AiToolScene.AI_VIDEO_CALL.value ||
            item.aiToolScene == AiToolScene.AI_VIDEO.value ||
            item.aiToolScene == AiToolScene.AI_RECORDING.value ||
            item.aiToolScene == AiToolScene.AI_GEN_VIDEO.value
        ) {
            // The stop is launched in a new main-dispatcher scope and not awaited, so the
            // navigation below can begin before playback has stopped; SupervisorJob keeps a
            // failure in this coroutine from cancelling its siblings.
            CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
                ChatTTSManager.stopAndResetTTSSync()
            }
        }
        val deeplink = item.deeplink
        if (deeplink != null) {
            ChatFeatureSwitch.instance().navigateToTy(deeplink)
        } else {
            // A null deeplink skips navigation entirely, and this log is the only trace of it.
            LogHub.e(
                msg = "请检查CMS配置,确保下发链接非空",
                throwable = IllegalArgumentException("deeplink is null")
            )
        }
        // True is returned even when the deeplink was null, so the click always counts as handled.
        return true
    }

    override fun onThemeChanged() {

    }

    override fun getAbility(): Ability {
        return ability
    }
}
