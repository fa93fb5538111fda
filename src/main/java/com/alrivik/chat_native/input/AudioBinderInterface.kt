package com.alrivik.chat_native.input

import aitool.AiToolModel
import app.brarelor.listener.InputHintConfig
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import editor.layer.ContainerLayer
import mainfile.MainFileComponent

/**
 * The parts [ChatInputLayerFactory] builds for the chat input, handed out together to the editor
 * layer: the input layer (the input panel), its hint config, the title bar, the tool model, the
 * file bar, and the main file bar made for the same context.
 */
class AudioBinderInterface(
    private val inputLayer: ContainerLayer,
    val hintConfig: InputHintConfig,
    private val titleBar: AITitleBarView,
    val toolModel: AiToolModel,
    val fileAttachLayer: AiFileBarComponent
) {
    private val mainFileComponent = MainFileComponent(inputLayer.context.androidContext)

    fun getInputPanel(): ContainerLayer = inputLayer

    fun getTitleBar(): AITitleBarView = titleBar

    fun getMainFileComponent(): MainFileComponent = mainFileComponent

    /** The file bar the factory built (the chat's AiFileBarComponent). */
    fun getFileBar(): AiFileBarComponent = fileAttachLayer
}
