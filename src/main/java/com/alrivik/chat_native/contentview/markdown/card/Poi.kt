/*
 * Holds one place record as an immutable data class whose fields are all nullable and default to
 * null, so an instance can be built from any subset of values and missing ones simply stay null.
 */
package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep

/**
 * The Keep annotation stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class Poi(
    val address: String? = null,
    val business: Business? = null,
    val distance: String? = null,
    val adcode: String? = null,
    val pcode: String? = null,
    val pName: String? = null,
    val cityName: String? = null,
    val type: String? = null,
    val photos: List<Photo>? = null,
    val typeCode: String? = null,
    val adName: String? = null,
    val cityCode: String? = null,
    val navi: Navi? = null,
    val name: String? = null,
    val indoor: Indoor? = null,
    val location: String? = null,
    val id: String? = null,
    val taxiuri: String? = null,
    val naviuri: String? = null,
    val poiuri: String? = null,
    val summary: String? = null
)
