package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Reply carrying notes (items), e.g. the details of one template.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class DeleteNoteResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: NoteListData? = null,
) : AIStudioResponse()
