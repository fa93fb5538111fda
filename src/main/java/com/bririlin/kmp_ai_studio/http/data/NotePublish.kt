/*
 * Serializable API response with code, message and an optional publish payload that defaults to
 * null.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class NotePublish(
    override val code: Int,
    override val msg: String,
    val data: NoteListPublishData? = null
) : AIStudioResponse()
