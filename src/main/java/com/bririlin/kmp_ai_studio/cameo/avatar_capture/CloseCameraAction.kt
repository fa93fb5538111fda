/*
 * Closes the camera as a coroutine body with no suspension points. It tags the camera controller
 * with a close attribute, then hands back whatever closeCamera returns as the coroutine's result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Records the close event and closes the camera, completing with the close result.
internal class CloseCameraAction(val controller: CameoAvatarCaptureController, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Result<Unit>>, Any?> {
    /**
     * Stays 0 because invokeSuspend never suspends; any other value is an invalid resume.
     */
    var label = 0

    override fun invoke(coroutineScope: CoroutineScope, completion: Continuation<Result<Unit>>): Any? {
        return (create(coroutineScope, completion) as CloseCameraAction).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val closeCameraAction = CloseCameraAction(controller, completion as Continuation<Any?>)
        return closeCameraAction as Continuation<Unit>
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // The attribute is set before closing, so it is already recorded even if closeCamera
        // throws.
        controller.cameraController.putAttribute("close_camera", "close camera")
        // The close result is returned as the coroutine's value instead of Unit, matching the
        // declared Result<Unit> completion type.
        return controller.cameraController.closeCamera()
    }
}
