/*
 * Serializable response that overrides code and msg from AIStudioResponse and adds optional
 * TemplateFeedData, which is null when absent.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateFeed (
    override  val code:Int,
    override  val msg:String,
    val data:TemplateFeedData?=null
): AIStudioResponse()
