package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * A page of notes.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class NoteListResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: NoteListData? = null,
) : AIStudioResponse()
