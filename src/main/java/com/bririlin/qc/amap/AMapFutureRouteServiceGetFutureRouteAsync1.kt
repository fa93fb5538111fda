/*
 * Suspends until the deferred future-route result arrives, then passes it, possibly null, to the
 * callback.
 */
package com.bririlin.qc.amap

internal suspend fun AMapFutureRouteService.runFutureRouteCallback(
    requestInfo: RouteRequestInfo,
    callback: (FutureRouteResponse?) -> Unit,
) {
    val deferred = getFutureRouteDeferred(requestInfo)
    val response = deferred.await()
    callback(response)
}
