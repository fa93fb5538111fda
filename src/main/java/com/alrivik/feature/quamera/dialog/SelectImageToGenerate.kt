/*
 * Suspends for an image pick, then submits template generation in empty mode with the picked
 * image, or null when the pick result is null.
 */
package com.alrivik.feature.quamera.dialog

import com.alrivik.feature.searchpage.cms.MellaZoTemplateData

suspend fun MellaZoPanelViewModel.selectImageToGenerate(templateData: MellaZoTemplateData) {
    val item = awaitImagePick()
    submitImageGeneration(templateData, item?.image, isEmptyMode = true)
}
