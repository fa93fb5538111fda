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
import chat.input.layer.FileAttachLayer
import util.DimenUtil

/**
 * Assembles the chat input layer and returns it together with the hint config, title bar, tool
 * model and file-attach layer, so callers can reach each part directly.
 */
object ChatInputLayerFactory : CachedResource<AudioBinderInterface>() {
    override fun create(context: Context): AudioBinderInterface {
        val hintConfig = InputHintConfig().apply {
            bizId = "chat"
            uiConfig.setVoiceKeyboardIcon("chat_native_ai_bar_keyboard.png")
            uiConfig.defaultBgThemeColor = ChatInputDrawables.instance.getBackgroundColorName()
            // "#00000000" is fully transparent ARGB, so the day border and the night background
            // and border draw nothing; only the themed default background shows.
            uiConfig.defaultBorderThemeColor = "#00000000"
            uiConfig.bgColorNight = "#00000000"
            uiConfig.setBorderColorNight("#00000000")
            uiConfig.setBorderColor("#00000000")
            uiConfig.setLeftMargin(DimenUtil.dpToPx(12F))
            uiConfig.setRightMargin(DimenUtil.dpToPx(12F))
            uiConfig.setTopMargin(0)
            uiConfig.setBottomMargin(DimenUtil.dpToPx(12F))

            hintText = AiChatConfig.getDrsDefaultText()
            hint = AiChatConfig.getChatTitle()
        }
        val titleBar = AITitleBarView(context, null)
        val mContx = BrareLorLayerContext(context)
        val layers = ArrayList<Any>()
        // The file-attach layer is added before the title bar, because the title bar's position is
        // given relative to the file bar.
        val chatFileAttachLayer = FileAttachLayer(mContx, null)
        layers.add(chatFileAttachLayer)
        val value = ChatCustomViewAttachment(titleBar, ChatCustomViewPosition.BOTTOM_TOP_OF_FILE_BAR)
        layers.add(value)
        val styleRegistry = AiToolStyleRegistry().apply {
            defaultStyle = AiToolStyle().apply {
                // These style values are theme color names resolved by the style system, not hex
                // colors.
                bgColor = "onpage_bg_white1"
                setActiveBgColor("Quark_Blue_Light")
                setBorderColor("Line")
                setIconColor("Quark_Blue_35")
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
            .addItems(AiToolRegistry.instance.getToolItems("cloud_alvania"))
            .model
        // The builder gets the same context and layer list that the file-attach layer was created
        // with.
        val inputLayer = AiInputLayerFactory.creator.newBuilder(mContx, layers)
            .withConfig(hintConfig)
            .withModel(toolModel)
            .withOptions(styleRegistry)
            .build()
        return AudioBinderInterface(inputLayer, hintConfig, titleBar, toolModel, chatFileAttachLayer)
    }
}
