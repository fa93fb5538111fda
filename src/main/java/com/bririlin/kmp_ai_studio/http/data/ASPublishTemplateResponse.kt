package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Reply of publishing a template as a note: the note id and its reward.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class ASPublishTemplateResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: NoteListPublishData? = null,
) : AIStudioResponse()
