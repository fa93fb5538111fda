package querystats

import java.util.concurrent.ConcurrentHashMap

/**
 * The stat parameters of each sent query, by request id, so that the events that follow the send
 * (answer shown, answer finished ...) can carry the same parameters.
 */
object QueryParamsCache {

    private val paramsMap = ConcurrentHashMap<String, Map<String, String?>>()

    fun getParamsMap(): MutableMap<String, Map<String, String?>> = paramsMap
}
