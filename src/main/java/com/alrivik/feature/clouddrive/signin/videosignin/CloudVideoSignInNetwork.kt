/*
 * Builds signed requests for a sign-in activity and turns the JSON replies into result objects.
 * queryHomePageActivityInfo sends a GET with appId and moduleCode in the query string and parses
 * the reply's "data" object into a QueryResult with its task list. triggerTask POSTs a JSON body
 * naming one task and reads back that task's new state. Both methods use APP_ID, MODULE_CODE and
 * auth params that CoralActivityAuth creates from APP_ID and the caller's requestId. Both turn an
 * HTTP failure or any caught exception into a failed result instead of throwing.
 */
package com.alrivik.feature.clouddrive.signin.videosignin

import androidx.annotation.Keep
import app.cloud.signin.SignInLog
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.signin.CloudSignInActivityTask
import com.alrivik.feature.clouddrive.signin.CoralActivityAuth
import com.ucweb.common.util.network.URLUtil
import config.CloudConfig
import urlsign.UrlSigner
import org.json.JSONObject

object CloudVideoSignInNetwork {

    private const val APP_ID = "cloud_signin_not_svip_2026"

    // The test module code is used only when the environment switch is enabled and set to "test".
    private val MODULE_CODE: String
        get() {
            // In non-debug builds the config switch is never read, so only the release module code
            // is returned.
            if (CloudConfig.isDebug) {
                val env = CloudConfig.getString("clouddrive_activity_env", "release")
                return if (env == "test") {
                    "379a51a0f0ac47e7941241e8df210eed"
                } else {
                    "9dedcb750eae4333a9e28e8492f27351"
                }
            }
            return "9dedcb750eae4333a9e28e8492f27351"
        }

    /**
     * success false means the HTTP call, the business check or parsing failed. success true with
     * hasActivityInfo false means the reply had no "data" object. A state of -1 means the state
     * was absent or unparseable.
     */
    @Keep
    data class QueryResult(
        val success: Boolean,
        val hasActivityInfo: Boolean = false,
        val bizCode: String,
        val tasks: List<CloudSignInActivityTask>,
        val needFillUp: Boolean,
        val signInStartTime: Long,
        val signInEndTime: Long,
        val rightKeys: List<String>,
        val claimDay: Int = 0,
        val joinDay: Int = 0,
        val activityDur: Int = 0,
        val benefitClaimType: String = "",
        val landPageDisplay: Int = 0,
        val claimGap: Int = 0,
        val claimStatus: String = "",
        val state: Int = -1,
        val serverTimestamp: Long = 0L
    )

    /**
     * newState is null when the call failed or when the reply has no "data" or no state field.
     */
    @Keep
    data class TriggerResult(
        val success: Boolean,
        val bizCode: String,
        val newState: Int?
    )

    // Splits a comma separated list, trimming entries and dropping blank ones.
    fun parseRightKeys(raw: String?): List<String> {
        /**
         * Null or empty input gives an empty list. For example, " a, ,b" gives [a, b].
         */
        if (raw.isNullOrEmpty()) return emptyList()
        return raw.split(",").mapNotNull { it.trim().takeIf { s -> s.isNotEmpty() } }
    }

    fun queryHomePageActivityInfo(requestId: String): QueryResult {
        // Failure paths copy this baseline, so they share its defaults and differ only in success
        // or bizCode.
        val empty = QueryResult(false, false, "", emptyList(), false, 0L, 0L, emptyList())
        try {
            val auth = CoralActivityAuth
            // The URL is signed first, and appId and moduleCode are appended to the signed URL
            // afterwards.
            var url = UrlSigner.sign(auth.getBaseUrl() + "/quark/cloud/oblenex/signIn/mobile/query?uc_param_str=dnfrpfbivesscpgimibtbmnisieijblauputogpintnwmtsvprsnchodcakp", false, false)
            url = URLUtil.b(url, "appId", APP_ID, true)
            url = URLUtil.b(url, "moduleCode", MODULE_CODE, true)
            val authParams = auth.createAuthParams(APP_ID, requestId)
            val finalUrl = auth.buildAuthUrl(url!!, authParams)
            val builder = Http.get(finalUrl)
            builder.contentType("application/json")
            val response = builder.execute()
            if (!response.isSuccessful) {
                SignInLog.logInfo("[VideoSignIn][Net] query: httpFail code=${response.statusCode()}")
                return empty
            }
            val json = JSONObject(response.string() ?: "")
            val bizCode = auth.getResultCode(json)
            // A business failure keeps the server's result code, while an HTTP failure or
            // exception leaves bizCode as "".
            if (!auth.isSuccess(json)) return empty.copy(bizCode = bizCode)
            // A successful reply without "data" still reports success, but with hasActivityInfo
            // false and no tasks.
            val data = json.optJSONObject("data") ?: return empty.copy(success = true, bizCode = bizCode)
            val tasksArray = data.optJSONArray("values")
            val tasks = ArrayList<CloudSignInActivityTask>()
            // A missing "values" array runs the loop zero times. Entries that parse to null or
            // carry taskId -1 are dropped.
            for (i in 0 until (tasksArray?.length() ?: 0)) {
                val t = CloudSignInActivityTask.fromJson(tasksArray?.optJSONObject(i))
                if (t != null && t.taskId != -1) tasks.add(t)
            }
            // rightKey is checked for JSON null first because optString would turn a JSON null
            // into the text "null", which would then become a key.
            return QueryResult(
                success = true,
                hasActivityInfo = true,
                bizCode = bizCode,
                tasks = tasks,
                needFillUp = data.optBoolean("needFillUp", false),
                signInStartTime = data.optLong("signInStartTime", 0L),
                signInEndTime = data.optLong("signInEndTime", 0L),
                rightKeys = parseRightKeys(if (data.isNull("rightKey")) null else data.optString("rightKey")),
                claimDay = data.optInt("claimDay", 0),
                joinDay = data.optInt("joinDay", 0),
                activityDur = data.optInt("activityDur", 0),
                benefitClaimType = data.optString("benefitClaimType"),
                landPageDisplay = data.optInt("landPageDisplay", 0),
                claimGap = data.optInt("claimGap", 0),
                claimStatus = data.optString("claimStatus"),
                state = parseState(data.opt("state")),
                // Prefer the timestamp inside "data", falling back to the top-level one.
                serverTimestamp = data.optLong("timestamp", 0L).takeIf { it > 0 } ?: json.optLong("timestamp", 0L)
            )
        } catch (e: Exception) {
            SignInLog.logError("[VideoSignIn][Net] query error", e)
            return empty
        }
    }

    /**
     * Numbers are truncated, so 2.7 gives 2. The string "3" gives 3, while "x", null or any other
     * type gives -1.
     */
    fun parseState(value: Any?): Int {
        return when (value) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull() ?: -1
            else -> -1
        }
    }

    /**
     * Unlike the query, this call sends appId and moduleCode in the JSON body. The type falls back
     * to "complete" when completeType is empty, and value carries task.target.
     */
    fun triggerTask(task: CloudSignInActivityTask, requestId: String): TriggerResult {
        try {
            val auth = CoralActivityAuth
            val authParams = auth.createAuthParams(APP_ID, requestId)
            var url = "${auth.getBaseUrl()}/quark/cloud/oblenex/signIn/mobile/trigger?uc_param_str=dnfrpfbivesscpgimibtbmnisieijblauputogpintnwmtsvprsnchodcakp"
            url = UrlSigner.sign(url, false, false)
            val finalUrl = auth.buildAuthUrl(url!!, authParams)
            val body = JSONObject().apply {
                put("appId", APP_ID)
                put("moduleCode", MODULE_CODE)
                put("tid", task.taskId)
                put("type", task.completeType.takeIf { it.isNotEmpty() } ?: "complete")
                put("value", task.target)
                auth.putAuthParams(this, authParams)
            }.toString()
            // The same byte array is posted and also passed to addSignHeaders together with
            // finalUrl.
            val bodyBytes = body.toByteArray(Charsets.UTF_8)
            val builder = Http.post(finalUrl, bodyBytes)
            builder.contentType("application/json")
            auth.addSignHeaders(builder!!, finalUrl, bodyBytes, "YOUR_SIGN_KEY")
            val response = builder.execute()
            if (!response.isSuccessful) {
                SignInLog.logInfo("[VideoSignIn][Net] trigger: httpFail code=${response.statusCode()}")
                return TriggerResult(false, "", null)
            }
            // An empty body makes JSONObject("") throw, and the catch below turns that into a
            // failed result.
            val json = JSONObject(response.string() ?: "")
            // newState is parsed whether or not the business check succeeded.
            val success = auth.isSuccess(json)
            val bizCode = auth.getResultCode(json)
            val data = json.optJSONObject("data")
            // The state of "curTask" takes precedence over the state in "data".
            val newState = data?.let {
                val curTask = it.optJSONObject("curTask")
                // For data {"state":1,"curTask":{"state":2}} the result is stateOf(2). A curTask
                // without "state" falls through to the state in data.
                if (curTask != null && curTask.has("state")) CloudSignInActivityTask.stateOf(curTask.opt("state"))
                else if (it.has("state")) CloudSignInActivityTask.stateOf(it.opt("state"))
                else null
            }
            return TriggerResult(success, bizCode, newState)
        } catch (e: Exception) {
            // Failures from signing, the network and JSON parsing all end here.
            SignInLog.logError("[VideoSignIn][Net] trigger error", e)
            return TriggerResult(false, "", null)
        }
    }
}
