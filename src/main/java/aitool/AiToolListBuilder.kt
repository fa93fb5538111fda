/*
 * Builds a tool-item data source: the constructor picks a priority-sorting or a default container
 * from a config flag, and each add call wraps its input as a source, registers it on that
 * container and returns the builder for chaining.
 */
package aitool

import android.content.Context
import app.chat.config.AiChatConfig
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolCmsData
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.ChatAiToolPriorityModel

class AiToolListBuilder(private val context: Context) {

    /**
     * Decided once per builder, so changing the flag later does not affect an existing builder.
     */
    private val model: AiToolDefaultModel = if (AiChatConfig.isToolsBarSortEnabled()) {
        ChatAiToolPriorityModel(context)
    } else {
        AiToolDefaultModel()
    }

    fun <T : AiToolCmsData> addCmsData(dataClass: Class<T>, cmsResCode: String): AiToolListBuilder {
        return addModel(CmsDataRequest(dataClass, cmsResCode))
    }

    fun addItems(items: List<AiToolItem?>): AiToolListBuilder {
        return addModel(AiToolListModel(items))
    }

    fun addModel(model: AiToolModel): AiToolListBuilder {
        this.model.register(model)
        return this
    }

    fun getModel(): AiToolModel {
        return model
    }

}
