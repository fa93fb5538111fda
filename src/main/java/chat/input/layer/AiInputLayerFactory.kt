/*
 * Builds the chat input bar as a layer tree on the shared layer context. The tool bar and the
 * shadow layer go straight into the factory's layer. Everything else goes into one container, in
 * this child order: the caller's attachments, the text input, the tool icons and the single-line
 * bar. That container is added to the factory's layer last.
 */
package chat.input.layer

import app.brarelor.listener.BrareLorContainer
import app.chat.aitool.AiToolBarComponent
import chat.input.custom.ChatCustomViewAttachment
import chat.inputbox.SingleLineInputBar
import component.BaseComponent
import editor.layer.BrareLorLayerContext
import editor.layer.LayerBuilder

class AiInputLayerFactory(layerContext: BrareLorLayerContext) :
    LayerBuilder(layerContext) {
    companion object LayerCreator {
        fun createLayers(
            layerContext: BrareLorLayerContext,
            attachments: List<BaseComponent>?
        ): LayerBuilder {
            // Written on the shared context before any component below is created with that
            // context.
            layerContext.config.bizId = "chat"
            val factory = AiInputLayerFactory(layerContext)
            factory.layer.add(AiToolBarComponent(layerContext))
            factory.layer.add(InputBarShadowLayer(layerContext))
            val componentContainer: BaseComponent = BrareLorContainer(layerContext)
            // A null attachment list adds nothing. An empty list does the same.
            attachments?.forEach { attachment ->
                when (attachment) {
                    is ChatCustomViewAttachment -> {
                        // Only this attachment type is bound to the context first. Every
                        // attachment, whatever its type, still goes into the container on the next
                        // step.
                        attachment.attachTo(layerContext)
                    }
                }
                componentContainer.add(attachment)
            }
            // The built-in input parts are added after the attachments, so the attachments come
            // first among the container's children.
            componentContainer.add(InputTextLayer(layerContext))
            componentContainer.add(ToolIconLayer(layerContext))
            componentContainer.add(SingleLineInputBar(layerContext))
            factory.layer.add(componentContainer)
            return factory
        }
    }
}
