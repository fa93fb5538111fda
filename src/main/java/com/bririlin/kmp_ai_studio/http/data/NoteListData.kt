/*
 * Holds a serializable, optional list of note items; a missing items field decodes to null.
 */
package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import kotlinx.serialization.Serializable

@Serializable
data class NoteListData(
    val items: List<ASHomeGalbeTixData>? = null
)
