/*
 * Rethrows the given throwable unchanged and never returns normally.
 */
package com.alrivik.feature.clouddrive.sharealbum

internal suspend fun deleteMomentError(e: Throwable) {
    throw e
}
