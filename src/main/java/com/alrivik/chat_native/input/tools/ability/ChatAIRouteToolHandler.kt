/*
 * Handles clicks on tool items that route elsewhere. It shows no view and handles no typed
 * queries. On a click, call, video, recording and video-generation scenes first trigger a stop of
 * text-to-speech, and then the item's deeplink is passed to the feature switch for navigation.
 * Unlike the deeplink handler, it makes no null check before navigating.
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
import app.chat.model.QcQuestion

class ChatAIRouteToolHandler(private val ability: Ability) : BaseToolHandler(ability) {

    override fun getContentView(): View? {
        return null
    }

    override fun handleQuery(
        query: String,
        extraData: Any?,
        querySource: InputQuerySource,
        qcQuestions: MutableList<QcQuestion>?
    ): Boolean {
        // Returning false means this handler never handles a typed query.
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
            // The stop runs in its own fire-and-forget main-thread scope, so navigation is not
            // held back waiting for playback to end.
            CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
                ChatTTSManager.stopAndResetTTSSync()
            }
        }
        ChatFeatureSwitch.instance().navigateToTy(item.deeplink)
        // The click is reported as handled whatever navigation does.
        return true
    }

    override fun onThemeChanged() {

    }

    override fun getAbility(): Ability {
        return ability
    }
}
