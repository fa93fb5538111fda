/*
 * Turns a JSON response into T by reserialising it and handing the string to the
 * LegacyCallbackService's getObject. A missing service or any exception gives null.
 */
package app.operation

import android.util.Log
import app.service.api.LegacyCallbackService
import operation2.OperationRegistry
import org.json.JSONObject
import platform.SQMobilePlatform

class JsonResponseParser<T>(private val tClass: Class<T>) : ResponseParser<T> {
    override fun parse(resp: JSONObject): T? {
        try {
            return SQMobilePlatform.get(LegacyCallbackService::class.java)?.getObject(resp.toString(), tClass)
        } catch (e: Exception) {
            OperationRegistry.logger.printStackTrace(Log.getStackTraceString(e))
            return null
        }
    }
}
