package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.TopicList

internal suspend fun AIStudioDataScopedAPI.getCreatorTopics(
    newest: Boolean
) = try {
    AIStudioDataAPI.fetchCreatorTopics(newest)
} catch (e: Throwable) {
    // Failures become a TopicList with errcode -1, with a null message turned into an empty
    // string.
    TopicList(
        errcode = -1,
        errmsg = e.message.orEmpty(),
        null,
    )
}
