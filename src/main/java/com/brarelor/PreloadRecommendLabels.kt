package com.brarelor

import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag

/** Fetches the labels of the current image and preloads the recommended resources for them. */
internal suspend fun preloadRecommendLabels(fetchTag: FetchTag, controller: BrareLorMainViewControllerV2, algorithmContext: Algorithm.Context) {
    // Labels are fetched for routeData.imageUrl(), not for an image taken from the draft session.
    val knImageLabelInfos = fetchTag.processImage(
        Algorithm.InputImage.URL(controller.config.routeData.imageUrl),
        algorithmContext,
    )
    controller.preloadRecommendResourceData(knImageLabelInfos.labelInfos)
}
