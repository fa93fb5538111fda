/*
 * Publishes a face status through the controller on the main dispatcher. It runs directly, without
 * re-dispatching, when the caller is already on main.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun publishStatusOnMain(
    controller: EyeCareFaceController,
    status: EyeCareFaceStatus,
) {
    withContext(Dispatchers.Main.immediate) {
        controller.publishStatus(status)
    }
}
