/*
 * Turns a JSON string into a SwitchSourceResult.IpRequestResult through one shared parser
 * instance. The type and error_code fields default to empty strings, success is true only when
 * result equals the string 1, and the parsed object is kept. A null input, or malformed JSON
 * (which is logged), yields an unsuccessful result with empty fields and no object.
 */
package app.download2

import com.uc.framework.fileupdown.download.DownloadLog
import org.json.JSONException
import org.json.JSONObject
import switchsource.SwitchSourceResult

object IpRequestParserHolder {

    val instance = IpRequestResultParser()

    class IpRequestResultParser {

        fun parseIpRequestResult(json: String?): SwitchSourceResult.IpRequestResult {
            try {
                if (json != null) {
                    val jsonObject: JSONObject = JSONObject(json)
                    val type: String = jsonObject.optString("type", "")
                    val errCode: String = jsonObject.optString("error_code", "")
                    val result: String = jsonObject.optString("result", "")
                    val success: Boolean = result == "1"

                    return SwitchSourceResult.IpRequestResult(success, errCode, type, jsonObject)
                }
            } catch (exp: JSONException) {
                DownloadLog.createLogger("SwitchSourceResultAdapter").logErrorMsg("getIpRequestResult", exp.toString())
            }
            return SwitchSourceResult.IpRequestResult(false, "", "", null)
        }

    }
}
