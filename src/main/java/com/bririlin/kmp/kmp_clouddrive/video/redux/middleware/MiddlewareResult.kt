/*
 * Outcome of a middleware step: proceed with a chosen Resolution, or stop as blocked.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

internal sealed class MiddlewareResult {
    data class Proceed(val resolution: Resolution) : MiddlewareResult()
    data object Blocked : MiddlewareResult()
}
