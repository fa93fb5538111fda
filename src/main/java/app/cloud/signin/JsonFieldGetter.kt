/*
 * Wraps a JSONObject as a key-to-string function. Absent keys and JSON null both give "", never
 * the text "null".
 */
package app.cloud.signin

import functional.Callback2
import org.json.JSONObject

/** 按字段名从 JSON 取字符串值，null 字段返回空串 */
class JsonFieldGetter(private val json: JSONObject) : Callback2<String, String> {
    override fun invoke(key: String): String {
        return if (json.isNull(key)) "" else json.optString(key)
    }
}
