/*
 * Calls fetchTopics with the given newest flag and returns its result, turning any thrown error
 * into a TopicList with code -1, its message and null data.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.TopicList

internal suspend fun AIStudioDataAPI.getCreatorTopics(
    newest: Boolean
) = try {
    AIStudioDataAPI.fetchTopics(newest)
} catch (e: Throwable) {
    TopicList(
        code = -1,
        msg = e.message.orEmpty(),
        data = null,
    )
}
