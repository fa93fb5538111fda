package jsonutil

import com.google.gson.Gson

/**
 * The shared Gson for callers that serialise whole objects (records, lists of them) rather than the
 * plain maps and lists [JsonUtils] handles.
 */
object JsonUtils2 {

    private val gson = Gson()

    @JvmStatic
    fun gson(): Gson = gson
}
