/*
 * Suspending wrapper that calls the plain callback with sdrSet and returns its result.
 */
package com.alrivik.feature.player.clouddrvie

internal class StyleFilterApplyLambda(
    private val apply: (Boolean) -> Boolean): suspend (Boolean) -> Boolean {

    override suspend fun invoke(sdrSet: Boolean): Boolean {
        return apply.invoke(sdrSet)
    }
}
