/*
 * Tries to fill the panel from cached recommend data, registering a listener first. With no cached
 * data it may start a refresh and returns. With data it removes the listener; for the
 * one-click-effect editor it applies the first sub-tab on the main thread, and otherwise it may
 * emit failure.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadRecommendData(model: ResourceViewModel<DraftLayer.DraftContent>) {
    // The listener is added before the cache is read, so the model stays registered while nothing
    // is cached and is removed below only once data is found.
    AsEditorDataProvider.getInstance()
        .addListener(model.resourceLoadedListener)
    val catchRecommendData = AsEditorDataProvider.getInstance()
        .getRecommendData()
    if (catchRecommendData == null) {
        // A refresh starts only when none is already running and the editor context has labels.
        if (!AsEditorDataProvider.getInstance().isFetching()) {
            if (!EditorContext.getInstance()?.getLabels().isNullOrEmpty()) {
                AsEditorDataProvider.getInstance().refreshRecommend(
                    model.imageEditorContext.getLabels()
                )
            }
        }
        return
    }
    //获取到数据 移除监听器
    AsEditorDataProvider.getInstance()
        .removeListener(model.resourceLoadedListener)

    //处理推荐数据

    //缓存的是面板的数据 取一级自定义一键效果
    val oneClickTabData = if (model.editorData.getEditorId() == "beauty_oneclickeffect") {
        catchRecommendData.findOneClickEffectTab()
    } else {
        null
    }
    //自定义一键效果tab下存在二级tab结构 取二级的第一个
    val recommendTabData = oneClickTabData
        ?.getSubTabs()
        ?.firstOrNull()
    if (oneClickTabData != null && recommendTabData != null) {
        withContext(Dispatchers.Main) {
            //取到了推荐的自定义一键效果数据
            applyRecommendTab(model,recommendTabData)
        }
        return
    }

    if (model.cacheJob != null) {
        if (model.cacheJob == null || !model.cacheJob!!.o()) {
            return
        }

        //触发了刷新失败 但当前是有数据的不展示刷新失败 原来什么样就继续什么样
        if (!model.tabStateFlow.value.isNullOrEmpty()) {
            return
        }
    }
    model.loadStateFlow.emit(ResourceLoadState.FAILURE)
}
