package com.alrivik.chat_native.contentview.markdown.card.map

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.bririlin.browser.R

class AmapRouteInfo{

    var trafficType: TrafficType = TrafficType.DRIVER

    internal var enabled = false
    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    // Coordinates are kept as "longitude,latitude"
    internal var startLatLng = ""
    /**
     * Stored as "longitude,latitude", but LatLng takes latitude first, so the parts are swapped:
     * "120.1,30.2" gives LatLng(30.2, 120.1). Any part count other than two yields (0, 0), and
     * so does any part that does not parse as a double.
     */
    fun getStartLatLng(): LatLng {
        val latLngList = startLatLng.split(",").map { it.toDoubleOrNull() ?: return LatLng(0.0, 0.0) }
        return if (latLngList.size == 2)
            LatLng(latLngList.get(1), latLngList.get(0))
        else
            LatLng(0.0, 0.0)
    }
    fun setStartLatLng(value: String) {
        this.startLatLng = value
    }

    internal var endLatLng = ""
    /**
     * Same swap and (0, 0) fallback as the start point.
     */
    fun getEndLatLng(): LatLng {
        val latLngList = endLatLng.split(",").map { it.toDoubleOrNull() ?: return LatLng(0.0, 0.0) }
        return if(latLngList.size == 2)
            LatLng(latLngList.get(1), latLngList.get(0))
        else
            LatLng(0.0, 0.0)
    }
    fun setEndLatLng(value: String) {
        this.endLatLng = value
    }

    var title = ""
    var address = ""
    var label = ""

    /**
     * There is no else branch, so each new TrafficType value needs its own case here or this stops
     * compiling.
     */
    fun getTrafficTypeName(context: Context): String = when(trafficType){
        TrafficType.DRIVER -> context.getString(R.string.ai_chat_amap_driver)
        TrafficType.BUS -> context.getString(R.string.ai_chat_amap_bus)
        TrafficType.WALKING -> context.getString(R.string.ai_chat_amap_walking)
        TrafficType.CYCLING -> context.getString(R.string.ai_chat_amap_cycling)
    }

    fun setStepIndex(i: Int) {
    }

    fun setMode(typeCode: Int) {
    }

}
