/*
 * Suspending content hook that receives the request builder and its outgoing content.
 */
package com.bririlin.qc.net.plugin

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.content.OutgoingContent

suspend fun onContentUserInfo(
    request: HttpRequestBuilder,
    content: OutgoingContent
) {
}
