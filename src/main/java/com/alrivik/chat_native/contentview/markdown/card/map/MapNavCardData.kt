/*
 * Turns a chat message's JSON payload into the route list shown by the map navigation card. The
 * constructor records the message's cache key and passes its content to parseRoutes, swallowing
 * any error, so a bad payload yields a card with empty origin and destination and no routes
 * instead of failing construction. parseRoutes reads the top-level origin and destination, then
 * builds at most one AmapRouteInfo per mode, in the fixed order driving, transit, walking,
 * cycling, and enables the first route added. updateData always reports no change.
 */
package com.alrivik.chat_native.contentview.markdown.card.map

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import org.json.JSONException
import org.json.JSONObject

/**
 * sourceSeq!! is evaluated in the superclass call, outside the try below, so a null sequence still
 * throws from the constructor.
 */
class MapNavCardData(data: MessageMultiLoad) : CardViewModel2(data.sourceSeq!!) {

    /**
     * Holds up to four routes, in the order driving, transit, walking, cycling; a mode absent from
     * the payload leaves no entry.
     */
    val routes = arrayListOf<AmapRouteInfo>()

    var origin: String = ""
        private set
    var destination: String = ""
        private set
    var cacheKey: String = ""
        private set

    /**
     * cacheKey is set before parsing, so it is kept even when content is null or not valid JSON.
     */
    init {
        try {
            cacheKey = data.getCacheKey()
            parseRoutes(data.content!!)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Only JSONObject(content) can throw; after it succeeds, the opt* calls return null, 0 or
     * empty defaults for absent or mistyped fields.
     */
    @Throws(JSONException::class)
    fun parseRoutes(content: String) {
        val jsonObject = JSONObject(content)
        origin = jsonObject.optString("origin")
        destination = jsonObject.optString("destination")
        val jsonObjectRoutes = jsonObject.optJSONObject("routes")
        val cyclingObject = jsonObjectRoutes?.optJSONObject("cycling")
        val transitObject = jsonObjectRoutes?.optJSONObject("transit")
        val drivingObject = jsonObjectRoutes?.optJSONObject("driving")
        val walkingObject = jsonObjectRoutes?.optJSONObject("walking")
        routes.apply {
            drivingObject?.let { driving ->
                val drivingRoute = driving.optJSONObject("route")
                drivingRoute?.let { route ->
                    val origin = route.optString("origin")
                    val destination = route.optString("destination")
                    val paths = route.optJSONArray("paths")
                    paths?.let { pathArray ->
                        val path = pathArray.optJSONObject(0)
                        path?.let {
                            val res = AmapRouteInfo()
                            res.trafficType = TrafficType.DRIVER
                            // A missing distance or duration becomes 0 through optInt.
                            res.setStepIndex(path.optInt("distance"))
                            res.setMode(path.optInt("duration"))
                            res.title = path.optString("summary", "")
                            res.address = path.optString("tips", "")
                            // The full JSON of the chosen path is kept in label.
                            res.label = path.toString()
                            res.endLatLng = origin
                            res.startLatLng = destination
                            this.add(res)
                        }
                    }
                }
            }

            transitObject?.let { transit ->
                val transitRoute = transit.optJSONObject("route")
                transitRoute?.let { route ->
                    val origin = route.optString("origin")
                    val destination = route.optString("destination")
                    // Transit reads its first entry from the "transits" array instead of "paths"
                    // and is recorded as BUS.
                    val transits = route.optJSONArray("transits")
                    transits?.let { transitsArray ->
                        val transit = transitsArray.optJSONObject(0)
                        transit?.let {
                            val res = AmapRouteInfo()
                            res.trafficType = TrafficType.BUS
                            res.setStepIndex(transit.optInt("distance"))
                            res.setMode(transit.optInt("duration"))
                            res.title = transit.optString("summary", "")
                            res.address = transit.optString("tips", "")
                            res.label = transit.toString()
                            res.endLatLng = origin
                            res.startLatLng = destination
                            this.add(res)
                        }
                    }

                }
            }

            walkingObject?.let { walking ->
                val walkingRoute = walking.optJSONObject("route")
                walkingRoute?.let { route ->
                    val origin = route.optString("origin")
                    val destination = route.optString("destination")
                    val paths = route.optJSONArray("paths")
                    paths?.let { pathArray ->
                        val path = pathArray.optJSONObject(0)
                        path?.let {
                            val res = AmapRouteInfo()
                            res.trafficType = TrafficType.WALKING
                            res.setStepIndex(path.optInt("distance"))
                            res.setMode(path.optInt("duration"))
                            res.title = path.optString("summary", "")
                            res.address = path.optString("tips", "")
                            res.label = path.toString()
                            res.endLatLng = origin
                            res.startLatLng = destination
                            this.add(res)
                        }
                    }
                }
            }

            cyclingObject?.let { cycling ->
                val cyclingRoute = cycling.optJSONObject("route")
                cyclingRoute?.let { route ->
                    val origin = route.optString("origin")
                    val destination = route.optString("destination")
                    val paths = route.optJSONArray("paths")
                    paths?.let { pathArray ->
                        val path = pathArray.optJSONObject(0)
                        path?.let {
                            val res = AmapRouteInfo()
                            res.trafficType = TrafficType.CYCLING
                            res.setStepIndex(path.optInt("distance"))
                            res.setMode(path.optInt("duration"))
                            res.title = path.optString("summary", "")
                            res.address = path.optString("tips", "")
                            res.label = path.toString()
                            res.endLatLng = origin
                            res.startLatLng = destination
                            this.add(res)
                        }
                    }
                }
            }

            // Only the first route added is enabled; for a payload with only walking and cycling,
            // walking is enabled. With no routes, nothing changes.
            firstOrNull()?.enabled = true
        }
    }

    /**
     * Always false, so a later message load never changes the routes parsed at construction.
     */
    override fun updateData(messageMultiLoad: MessageMultiLoad): Boolean {
        return false
    }

}
