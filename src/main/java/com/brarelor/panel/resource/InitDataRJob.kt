/*
 * initDataRJob delegates entirely to initRecommendData and adds no steps of its own.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

suspend fun ResourceViewModel<DraftLayer.DraftLayerContent>.initDataRJob() {
    initRecommendData()
}
