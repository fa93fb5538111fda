package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import kotlinx.serialization.Serializable

/**
 * 同款笔记列表
 *
 * @param root 根笔记
 * @param items 笔记列表
 */
@Serializable
data class SameNoteListData(
    val root: ASHomeGalbeTixData? = null,
    val items: MutableList<ASHomeGalbeTixData>? = null,
    val hasMore: Boolean? = null,
    /** 分页位置 */
    val nextPos: String? = null,
    /** 分页标记 */
    val nextMarker: String? = null
)
