package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 同款笔记列表响应
 */
@Serializable
data class SameNoteListResponse(
    override val code: Int,
    override val msg: String,
    val data: SameNoteListData? = null
) : AIStudioResponse()
