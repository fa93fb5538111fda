/*
 * Builds one ContainerLayer over a given context, lets hint, tool style and tool model settings be
 * pushed into that context, then finishes setup in build().
 */
package editor.layer

import aitool.AiToolModel
import app.brarelor.listener.InputHintConfig
import app.chat.aitool.AiToolStyleRegistry

/**
 * [LayerBuilder] 是对 [BrareLorLayerContext] 的便捷封装，提供链式调用：
 * 可以在构建过程中按需注入配置，再在 [build] 中完成初始化并返回主 Layer。
 */
open class LayerBuilder(
    private val layerContext: BrareLorLayerContext
) {
    /**
     * The layer is created with the builder, so its init listeners exist before any with* call,
     * and calling build() twice reruns apply() on the same instance.
     */
    private val layerInstance = ContainerLayer(layerContext)

    val layer: ContainerLayer
        get() = layerInstance

    open fun build(): ContainerLayer {
        val layer = layerInstance
        layer.apply()
        layer.onThemeChanged()
        return layer
    }

    fun withConfig(config: InputHintConfig): LayerBuilder = apply {
        layerContext.applyInputHintConfig(config)
    }

    fun withOptions(config: AiToolStyleRegistry): LayerBuilder = apply {
        layerContext.applyToolStyles(config)
    }

    fun withModel(model: AiToolModel): LayerBuilder = apply {
        layerContext.applyToolModel(model)
    }
}
