package app.operation

import org.json.JSONObject
import java.io.IOException

/**
 * Sends the operation requests (one JSON object of actions and their params) to the server and
 * gives back the server's JSON answer: [request] to the registry's own urls, [requestFrom] to the
 * given ones. [fetch] and [fetchFrom] are the same calls under the names the work flows use.
 */
interface Fetcher2 {
    @Throws(IOException::class)
    fun request(params: JSONObject): JSONObject

    @Throws(IOException::class)
    fun requestFrom(params: JSONObject, urls: Array<String?>): JSONObject

    @Throws(IOException::class)
    fun fetch(params: JSONObject): JSONObject = request(params)

    @Throws(IOException::class)
    fun fetchFrom(params: JSONObject, urls: Array<String>): JSONObject =
        requestFrom(params, Array<String?>(urls.size) { urls[it] })
}
