package com.alrivik.feature.study.edit.resolution.biz

import com.alrivik.feature.study.paper.ResolutionImproveType

/**
 * The resolution improvement filters by their filter codes (the ids of
 * ResolutionImproveFilterConfigHelper's default filters): 4096 "rectification" (no enhancement,
 * ResolutionImproveType.DEFAULT), 4097 "hd_auto", 4098 "hd_nature", 4099 "hd_old_photo".
 */
object ResolutionImproveCodes {

    private val TYPES = linkedMapOf(
        4096 to ResolutionImproveType.DEFAULT,
        4097 to ResolutionImproveType.HD_AUTO,
        4098 to ResolutionImproveType.HD_NATURE,
        4099 to ResolutionImproveType.HD_OLD_PHOTO
    )

    private val NAMES = mapOf(
        4096 to "rectification",
        4097 to "hd_auto",
        4098 to "hd_nature",
        4099 to "hd_old_photo"
    )

    /** The type of filter [code], or null for a code that is not a resolution filter. */
    @JvmStatic
    fun fromFilterCode(code: Int): ResolutionImproveType? = TYPES[code]

    /** The filter name of [code] ("rectification", "hd_auto", ...); the code as text when unknown. */
    @JvmStatic
    fun filterNameOf(code: Int): String = NAMES[code] ?: code.toString()

    /** The type named [name] by filterNameOf, or null. */
    @JvmStatic
    fun fromFilterName(name: String): ResolutionImproveType? =
        NAMES.entries.firstOrNull { it.value == name }?.let { TYPES[it.key] }

    /** The filter code of [type]. */
    @JvmStatic
    fun toFilterCode(type: ResolutionImproveType): Int =
        TYPES.entries.first { it.value == type }.key
}

/** The filter code of this type (see [ResolutionImproveCodes]). */
fun ResolutionImproveType.toFilterCode(): Int = ResolutionImproveCodes.toFilterCode(this)
