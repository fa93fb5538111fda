/*
 * Serializable screen configuration that pairs a route with a MAIN, EDITOR or PREVIEW mode.
 */
package com.brarelor

import route.RouteData
import java.io.Serializable

data class AIStudioMainConfig(var type: Type = Type.MAIN, var routeData: RouteData) : Serializable {
    enum class Type { MAIN, EDITOR, PREVIEW }
}
