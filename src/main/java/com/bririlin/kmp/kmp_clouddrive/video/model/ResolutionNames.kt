/*
 * Lists the resolution names that get special handling, with a Java-named accessor.
 */
@file:JvmName("ResolutionNames")

package com.bririlin.kmp.kmp_clouddrive.video.model

/** 杜比视界类清晰度的名称 */
val dolbyNames: List<String> = listOf("dolby_vision", "dolby_low")

/** 特殊清晰度：AI 画质与杜比视界，不参与常规的清晰度排序 */
val specialResolutionNames: List<String> = listOf("ai", "dolby_vision", "dolby_low")

/**
 * The Java name differs from the property getter getSpecialResolutionNames so that the two don't
 * clash.
 */
@JvmName("specialResolutionNameList")
fun getSpecialResolutionNames(): List<String> = specialResolutionNames
