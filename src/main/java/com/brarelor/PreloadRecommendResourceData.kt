/*
 * Passes recognized labels to the shared editor data provider so it can refresh its
 * recommendations off the caller's thread.
 */
package com.brarelor

import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.launch

fun BrareLorMainViewControllerV2.preloadRecommendResourceData(tags: List<LabelInfo>?) {
    backgroundScope.launch {
        val dataProvider = AsEditorDataProvider.instance
        // Null labels become an empty list, so the refresh is still called.
        dataProvider.refreshRecommend(tags ?: emptyList())
    }
}
