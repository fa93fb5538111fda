/*
 * Hands a face sample to the controller's sample store as a reducer action, dropping the sample
 * whenever the feature is disabled.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceSample
import app.player.reducers.EyeCareFaceSampleReducer

/**
 * 在启用时发布人脸采样结果。
 */
internal fun detectAndPublish(
    controller: EyeCareFaceController,
    sample: EyeCareFaceSample,
) {
    if (!controller.enabledState().value) return
    controller.sampleStore().dispatch(EyeCareFaceSampleReducer(sample))
}
