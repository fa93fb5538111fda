/*
 * Reacts to a loaded resource by initializing the recommend data again.
 */
package com.brarelor.panel.resource

suspend fun FlatResourceViewModel<*>.onResourceLoaded() {
    initRecommendData()
}
