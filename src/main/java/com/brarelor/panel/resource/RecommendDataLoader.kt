/*
 * Loads recommend data from the shared provider. On a cache miss it starts a refresh, unless one
 * is already running or no labels exist. On a cache hit it stops listening and shows the first
 * sub-tab on the main thread.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FlatResourceViewModel<DraftLayerContent>.loadRecommendData() {
    val provider = AsEditorDataProvider.instance
    // The listener is added before the cache is read, so data that loads later can still reach it.
    provider.addListener(this@loadRecommendData.resourceLoadedListener)
    val cache = provider.getRecommendData()
    if (cache == null) {
        // 缓存为空，尝试触发一次请求（确保请求已发起）
        if (!provider.isFetching) {
            // The emptiness check uses the global context's labels, but the refresh passes this
            // view model's context labels.
            EditorContext.instance?.labelInfos.takeIf {
              it?.isNotEmpty() == true
            }?.let {
                provider.refreshRecommend(this@loadRecommendData.editorContext.labelInfos)
            }
        }
    } else {
        // 缓存有值，直接使用
        provider.removeListener(this@loadRecommendData.resourceLoadedListener)
        val nav = navTabMapper.invoke(cache)
        val firstTab = nav?.subTabs?.firstOrNull()
        if (nav != null && firstTab != null) {
            // 切到主线程更新推荐数据
            withContext(Dispatchers.Main) {
                this@loadRecommendData.loadRecommendTab(firstTab, nav)
            }
        } else if (cacheJob == null || (cacheJob?.o() == true && resourceItems.isEmpty())) {
            loadingStateFlow.emit(ResourceLoadState.FAILURE)
        }
    }
}
