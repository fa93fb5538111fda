/*
 * Turns a tool-item click into a chat message. The item's queryContent is sent through the ability
 * as the message text, tagged with the item's scene and the ACTION_BAR query source. It shows no
 * view and handles no typed queries.
 */
package com.alrivik.chat_native.input.tools.ability

import android.view.View
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.InputMessageParams
import com.alrivik.chat_native.input.tools.BaseToolHandler
import chattool.ChatToolAbility as Ability
import app.chat.model.QcQuestion

class QueryToolHandler(private val ability: Ability) : BaseToolHandler(ability) {

    override fun getContentView(): View? {
        return null
    }

    override fun handleQuery(
        query: String,
        extraData: Any?,
        querySource: InputQuerySource,
        qcQuestions: MutableList<QcQuestion>?
    ): Boolean {
        return false
    }

    override fun handleClick(item: AiToolItem): Boolean {
        // When queryContent is null or blank (for example "  "), nothing is sent, yet the click is
        // still reported as handled.
        item.queryContent?.let {
            if (it.isBlank())
                return true
            // The query source is always ACTION_BAR here, not taken from the item.
            getAbility().sendChatInput(
                InputMessageParams(
                    text = it,
                    aiToolScene = item.aiToolScene,
                    querySource = InputQuerySource.ACTION_BAR
                )
            )
        }
        return true
    }

    override fun onThemeChanged() {

    }

    override fun getAbility(): Ability {
        return ability
    }
}
