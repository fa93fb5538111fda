/*
 * Collects data sources into one AiModalityBinder, wrapping plain item lists as AiModalityList;
 * build returns that same binder rather than a new object.
 */
package com.alrivik.brarelor.component.aimode

class AiModalityBuilder {
    private val model = AiModalityBinder()

    fun addModel(dataSource: AiModalityDataSource): AiModalityBuilder {
        model.addModel(dataSource)
        return this
    }

    fun addItems(items: List<AiModalityItem>): AiModalityBuilder {
        addModel(AiModalityList(items))
        return this
    }

    fun build(): AiModalityDataSource {
        return model
    }
}
