/*
 * Adapts setupCommentParams on the given AIStudioHttpClient to a three-argument function value,
 * passing its map, string and long straight through.
 */
package com.bririlin.kmp_ai_studio.http

internal class SetupCommentParamsRef(private val receiver: AIStudioHttpClient) : (Map<String, Any?>, String, Long) -> Unit {
    override fun invoke(p1: Map<String, Any?>, p2: String, p3: Long): Unit = receiver.setupCommentParams(p1, p2, p3)
}
