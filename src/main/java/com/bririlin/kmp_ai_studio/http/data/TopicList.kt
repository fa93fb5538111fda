/*
 * Serializable response that overrides the base code and message and adds nullable creator data.
 */
package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorData
import kotlinx.serialization.Serializable

@Serializable
data class TopicList(
    override val code: Int,
    override val msg: String,
    val data: AIStudioCreatorData?
) : AIStudioResponse()
