/*
 * Assembles the chat input bar as a CachedResource and returns it inside an AudioBinderInterface.
 * create fills an InputHintConfig with hint texts, margins and transparent borders, then stacks a
 * file bar and the title bar as extra components. It also sets a default tool button style and
 * builds a tool list from CMS instructions plus registry items. All of these go into one
 * AiInputLayerFactory builder chain. The returned bundle holds the very config, title bar, tool
 * model and file bar instances used in that build.
 */
package com.alrivik.chat_native.input

import android.content.Context
import aitool.AiToolListBuilder
import app.chat.aitool3.AiToolRegistry
import app.chat.aitool.AiToolStyle
import app.chat.aitool.AiToolStyleRegistry
import app.chat.config.AiChatConfig
import com.alrivik.chat_native.contentview.utils.CachedResource
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolCmsData
import com.alrivik.chat_native.input.editor.custom.ChatCustomViewPosition
import com.alrivik.chat_native.input.handler.ChatInputDrawables
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import chat.input.custom.ChatCustomViewAttachment
import editor.layer.BrareLorLayerContext
import app.brarelor.listener.InputHintConfig
import chat.input.layer.AiInputLayerFactory
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent
import component.BaseComponent
import util.DimenUtil

object ChatInputLayerFactory : CachedResource<AudioBinderInterface>() {
    override fun create(context: Context): AudioBinderInterface {
        val hintConfig = InputHintConfig().apply {
            bizId = "chat"
            uiConfig.voiceKeyboardIcon = "chat_native_ai_bar_keyboard.png"
            uiConfig.defaultBgThemeColor = ChatInputDrawables.getBackgroundColorName()
            // "#00000000" is fully transparent ARGB, so borders in both themes and the night
            // background are invisible; only the day background from ChatInputDrawables shows.
            uiConfig.defaultBorderThemeColor = "#00000000"
            uiConfig.bgColorNight = "#00000000"
            uiConfig.borderColorNight = "#00000000"
            uiConfig.borderColor = "#00000000"
            // Side and bottom margins are 12dp converted to pixels, and the top margin is zero so
            // the bar sits flush above.
            uiConfig.leftMargin = DimenUtil.dpToPx(12F)
            uiConfig.rightMargin = DimenUtil.dpToPx(12F)
            uiConfig.topMargin = 0
            uiConfig.bottomMargin = DimenUtil.dpToPx(12F)

            hintText = AiChatConfig.getDrsDefaultTextResource()
            hint = AiChatConfig.getChatInputHint()
        }
        val titleBar = AITitleBarView(context, null)
        // This one context is shared by the file bar and the built layer.
        val mContx = BrareLorLayerContext(context)
        val layers = ArrayList<BaseComponent>()
        val chatFileAttachLayer = AiFileBarComponent(mContx)
        // Components keep the order they are added: file bar first, then the title-bar attachment.
        layers.add(chatFileAttachLayer)
        val value = ChatCustomViewAttachment(titleBar, ChatCustomViewPosition.BOTTOM_TOP_OF_FILE_BAR)
        layers.add(value)
        // Colors are given by name rather than hex; sizes come from dp: 36dp tall, 8dp start and
        // 10dp end padding.
        val styleRegistry = AiToolStyleRegistry().apply {
            defaultStyle = AiToolStyle().apply {
                bgColor = "onpage_bg_white1"
                activeBgColor = "Quark_Blue_Light"
                borderColor = "Line"
                iconColor = "Quark_Blue_35"
                buttonColor = "Quark_Blue"
                paddingStart = DimenUtil.dpToPx(8F)
                paddingEnd = DimenUtil.dpToPx(10F)
                height = DimenUtil.dpToPx(36F)
                cornerShown = true
            }
        }
        // The tool list holds both the CMS-configured instructions and the registry's
        // "cloud_alvania" items.
        val toolModel = AiToolListBuilder(context)
            .addCmsData(AiToolCmsData::class.java, "cms_ai_chat_vertical_instructions_v2")
            .addItems(AiToolRegistry.getToolItems("cloud_alvania"))
            .getModel()
        // The builder gets the component list, hint config, tool model and style registry before
        // build().
        val inputLayer = AiInputLayerFactory.createLayers(mContx, layers)
            .withConfig(hintConfig)
            .withModel(toolModel)
            .withOptions(styleRegistry)
            .build()
        // Returning the same instances lets callers reach the title bar, tool model and file bar
        // directly instead of searching the built layer.
        return AudioBinderInterface(inputLayer, hintConfig, titleBar, toolModel, chatFileAttachLayer)
    }
}
