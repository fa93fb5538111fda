package com.alrivik.chat_native.contentview.markdown.card

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PoiPara

/**
 * Poi -> 高德 PoiPara 转换
 */
fun Poi.toPoiPara(): PoiPara {
    val center = location
        ?.split(",")
        ?.map { it.toDoubleOrNull() }
        ?.let {
            // The location string is longitude first, so the indices are swapped for
            // LatLng(latitude, longitude). A pair count other than two, or a non-numeric part,
            // falls back to 0,0.
            if (it.size == 2 && null !in it) LatLng(it[1]!!, it[0]!!)
            else LatLng(0.0, 0.0)
        }
        ?: LatLng(0.0, 0.0)

    return PoiPara().apply {
        this.center = center
        this.keywords = this@toPoiPara.name
    }
}
