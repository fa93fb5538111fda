/*
 * Sends one blocking "pick" request per upload host in a site array and records the replacement
 * hosts the server suggests. It then answers which host an upload should use. pickRequestBatch
 * fills a single immutable OptState kept in a volatile field. getNewUploadHost, isHostUsable,
 * onRaceResult and the rollback getters read that state, and clearNewHostMap resets it. The
 * mapping expires a configured number of seconds after the first successful pick, and
 * getNewUploadHost records that expiry lazily by setting both rollback flags. While needRollback
 * is set, getNewUploadHost stops handing out replacement hosts and instead maps a replacement host
 * back to its original.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import android.os.SystemClock
import android.text.TextUtils
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.upload.UploadLog
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.ucweb.common.util.network.NetworkUtil
import org.json.JSONArray
import org.json.JSONObject
import urlparams.UrlParamsHelper

/**
 * 测速竞赛节点拮抗管理器
 */
class SpeedRaceHostOptimizer {

    private val logger = UploadLog.create("UploadNodeOptManager")
    /**
     * Lazily built from SpeedRaceProviderGetter; supplies abTag for pick requests and
     * candidateTtl, which isCandidateExpired treats as seconds.
     */
    private val config by lazy(SpeedRaceProviderGetter())

    /**
     * 内部聚合状态
     * @param newUploadHostMap 节点优化映射：旧 host -> 服务端返回的新 host（拮抗后生效的 host）
     * @param needRollback 一次 host 拮抗的速度校验失败标记，用于快速降级
     * @param expiredRollback 一次 host 拮抗的 TTL 过期标记，用于标识候选过期被回滚。
     * @param newHostActivateTime 新 host 激活时间（SystemClock.elapsedRealtime）
     */
    private data class OptState(
        val newUploadHostMap: Map<String, String> = emptyMap(),
        val needRollback: Boolean = false,
        val expiredRollback: Boolean = false,
        val newHostActivateTime: Long = 0L
    )

    /**
     * Every update assigns a whole new copy rather than mutating, and methods read it into a local
     * first, so each check within a method works on one consistent snapshot of map, flags and
     * time.
     */
    @Volatile
    private var optState: OptState = OptState()

    fun isExpiredRollback(): Boolean = optState.expiredRollback

    /**
     * Set by a failed race result or by TTL expiry noticed in getNewUploadHost; cleared only by
     * onRaceResult(true) or clearNewHostMap.
     */
    fun needsRollback(): Boolean = optState.needRollback

    /**
     * True only for an original host (a map key) while the TTL has not passed; needRollback is not
     * consulted, and unlike getNewUploadHost this check never writes the expiry into the state.
     */
    fun isHostUsable(host: String): Boolean {
        val state = optState
        if (!state.newUploadHostMap.containsKey(host)) {
            return false
        }
        return !isCandidateExpired(state)
    }

    /**
     * 同步执行 pick 请求（阻塞调用线程）
     */
    fun pickRequestBatch(
        dlSite: JSONArray?,
        taskId: String,
        uploadHostUrlMap: Map<String, String>
    ): List<PickRequestResult> {
        // A null or empty array returns an empty list without any request or state change.
        if (dlSite == null || dlSite.length() == 0) {
            logger.log("onSlowSpeedDetected_empty_dl_site")
            return emptyList()
        }
        val pickResultList = mutableListOf<PickRequestResult>()
        logger.logResult(
            "pick_request_batch_start",
            "start",
            "taskId", taskId,
            "dlSiteLength", dlSite.length(),
            "hostUrlMapSize", uploadHostUrlMap.size,
            "newHostMapSize", optState.newUploadHostMap.size
        )

        // Requests run one after another on the calling thread; entries that are not objects or
        // have an empty host add no result, so the returned list can be shorter than dlSite.
        for (i in 0 until dlSite.length()) {
            val dlSiteItem = dlSite.optJSONObject(i) ?: continue
            val host = dlSiteItem.optString("host")
            if (host.isEmpty()) continue

            // Falls back to the bare host when no full upload URL is known for it, so old_dl_url
            // may carry just a host name.
            val uploadUrl = uploadHostUrlMap[host] ?: host

            val requestParams = JSONObject()
            requestParams.put("old_dl_url", uploadUrl)
            requestParams.put("task_id", taskId)
            // Network type codes not listed here are all reported as "others".
            requestParams.put(
                "net_type", when (NetworkUtil.getNetworkType()) {
                    0 -> "no_network"
                    5 -> "wifi"
                    6 -> "4g"
                    7 -> "5g"
                    else -> "others"
                }
            )
            requestParams.put("req_type", "domain")
            requestParams.put("scene", "mobile_upload")
            requestParams.put("ab_tag", config.abTag)
            // The whole site array goes with every request, while current_file carries only the
            // entry being asked about.
            requestParams.put("dl_site", dlSite)
            requestParams.put("current_file", JSONArray().put(dlSiteItem))
            requestParams.put("extend_info", JSONObject())

            logger.log(
                "pick_request_start",
                "host", host,
                "uploadUrl", uploadUrl,
                "taskId", taskId,
                "dlSiteLength", dlSite.length()
            )

            val requestStartMs = SystemClock.elapsedRealtime()
            val url = UrlParamsHelper.appendParams(
                CloudDriveHelper.getEnv().apiHost
                        + "/1/clouddrive/url/sp/pick?uc_param_str=mtutpcsnnnvebipfdnprfrosca",
                false,
                true
            )
            // The JSON body is serialized as UTF-8 and passed through encryptBody before sending.
            val builder = Http.post(
                url,
                CloudDriveHelper.encryptBody(requestParams.toString().toByteArray(Charsets.UTF_8))
            )
            builder.contentType("application/json")
            builder.addHeader("X-U-Content-Encoding", "wg")
            CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())

            // A thrown exception is logged and becomes null, so one failing host yields a
            // request_fail result and the loop continues with the next entry.
            val response = try {
                builder.execute()
            } catch (e: Exception) {
                logger.logResult(
                    "pick_http_exception",
                    e.message ?: "exception",
                    "path", "/1/clouddrive/url/sp/pick",
                    "url", url
                )
                null
            }
            // Covers only the network call; parsing below is not included in pickCostMs.
            val costMs = SystemClock.elapsedRealtime() - requestStartMs

            if (response == null) {
                logger.logResult("pick_request_fail", "request_fail", "taskId", taskId, "host", host, "costMs", costMs)
                pickResultList.add(PickRequestResult.fail(host, "request_fail", costMs))
                continue
            }

            // Null here covers an empty body, a non-200 status, a non-zero code, a missing data
            // block or a parse exception; the response is closed in every case.
            val pickResult = parsePickResponse(response)
            if (pickResult == null) {
                logger.logResult("pick_request_fail", "invalid_response", "taskId", taskId, "host", host, "costMs", costMs)
                pickResultList.add(PickRequestResult.fail(host, "invalid_response", costMs))
                continue
            }

            val newHost = pickResult.uploadHost
            // Empty host gives fail/empty_upload_host; the same host gives fail/same_host but
            // keeps newHost filled in; anything else is a success and is stored in the mapping.
            val result = when {
                newHost.isEmpty() -> {
                    logger.log("pick_empty_host", "requestHost", host)
                    PickRequestResult.fail(
                        host,
                        "empty_upload_host",
                        costMs,
                        responseType = pickResult.respType,
                        pickTag = pickResult.pickTag,
                        optionType = pickResult.optionType,
                    )
                }
                newHost == host -> {
                    logger.log("pick_same_host", "requestHost", host, "newHost", newHost)
                    // 语义映射：result=fail
                    PickRequestResult(
                        host, newHost, "fail", "same_host", costMs,
                        responseType = pickResult.respType,
                        pickTag = pickResult.pickTag,
                        optionType = pickResult.optionType,
                    )
                }
                else -> {
                    // Adds or overwrites the entry for this host. The activation time is set only
                    // on the first success since the last reset, so later picks never extend the
                    // TTL: first success at 10000 ms and another at 40000 ms with candidateTtl 60
                    // both expire after 70000 ms.
                    val curState = optState
                    optState = curState.copy(
                        newUploadHostMap = curState.newUploadHostMap + (host to newHost),
                        newHostActivateTime = if (curState.newHostActivateTime == 0L) SystemClock.elapsedRealtime() else curState.newHostActivateTime
                    )
                    logger.log("pick_success", "oldHost", host, "newHost", newHost)
                    PickRequestResult(
                        host, newHost, "success", "", costMs,
                        responseType = pickResult.respType,
                        pickTag = pickResult.pickTag,
                        optionType = pickResult.optionType,
                    )
                }
            }
            pickResultList.add(result)
        }

        val pickResultCount = pickResultList.size
        val successCount = pickResultList.count { it.requestResult == "success" }
        // Counts every non-success, so same_host results are included with real failures.
        val failCount = pickResultList.count { it.requestResult != "success" }
        val failReasons = pickResultList
            .filter { it.requestResult != "success" }
            .joinToString(",") { "${it.oldHost}:${it.failReason}" }
        val successHosts = pickResultList
            .filter { it.requestResult == "success" }
            .joinToString(",") { "${it.oldHost}->${it.newHost}" }
        logger.logResult(
            "pick_request_batch_end",
            "end",
            "taskId", taskId,
            "resultCount", pickResultCount,
            "successCount", successCount,
            "failCount", failCount,
            "failReasons", failReasons,
            "successHosts", successHosts,
            "newHostMapSize", optState.newUploadHostMap.size
        )

        return pickResultList
    }


    /**
     * pick 请求结果
     */
    data class PickRequestResult(
        val oldHost: String,
        val newHost: String,
        /** enum：success/fail */
        val requestResult: String,
        val failReason: String,
        val pickCostMs: Long,
        /** 服务端 resp_type 字段 */
        val responseType: String,
        /** 服务端 pick_tag 字段 */
        val pickTag: String,
        /** 服务端 option_type 字段 */
        val optionType: String,
    ) {
        companion object {
            // 构造一个 requestResult=fail 的结果
            fun fail(
                oldHost: String,
                failReason: String,
                pickCostMs: Long,
                newHost: String = "",
                responseType: String = "",
                pickTag: String = "",
                optionType: String = "",
            ): PickRequestResult = PickRequestResult(
                oldHost, newHost, "fail", failReason, pickCostMs, responseType, pickTag, optionType
            )
        }
    }

    /**
     * 服务端 pick 接口的 data 区块返回字段
     */
    private data class PickResult(
        val respType: String,
        val uploadHost: String,
        val pickTag: String,
        val optionType: String,
    )

    /**
     * The body is read before the status is checked, so an empty body on a non-200 reply is logged
     * as empty_body; the finally block closes the response on every path, including the early
     * returns.
     */
    private fun parsePickResponse(response: HttpResponse): PickResult? {
        return try {
            val responseString = CloudDriveHelper.readResponseBody(response)
            if (TextUtils.isEmpty(responseString)) {
                logger.logResult("pick_parse_empty_body", "empty_body", "statusCode", response.statusCode())
                return null
            }
            if (response.statusCode() != 200) {
                logger.logResult(
                    "pick_parse_http_error",
                    "status_" + response.statusCode(),
                    "bodyLength", responseString.length
                )
                return null
            }

            val jsonObject = JSONObject(responseString)
            // A missing code defaults to -1 and is treated as a business error.
            val code = jsonObject.optInt("code", -1)
            if (code != 0) {
                logger.logResult(
                    "pick_parse_biz_error",
                    "code_$code",
                    "message", jsonObject.optString("message"),
                    "bodyLength", responseString.length
                )
                return null
            }

            // A missing data block returns null without logging; a missing upload_host becomes an
            // empty string, which the caller reports as empty_upload_host.
            val data = jsonObject.optJSONObject("data") ?: return null
            val respType = data.optString("resp_type", "")
            val uploadHost = data.optString("upload_host", "")
            val pickTag = data.optString("pick_tag", "")
            val optionType = data.optString("option_type", "")
            PickResult(respType, uploadHost, pickTag, optionType)
        } catch (e: Exception) {
            logger.logResult("pick_parse_exception", e.message ?: "exception")
            null
        } finally {
            response.close()
        }
    }


    /**
     * 从聚合状态中按 host 获取新的上传 host。
     *
     * @param currentHost 当前需要查询的上传 host
     */
    fun getNewUploadHost(currentHost: String): String? {
        var curState = optState

        // 候选过期：标记回滚后继续按新状态处理
        if (curState.newUploadHostMap.isNotEmpty() && isCandidateExpired(curState)) {
            logger.log("new_host_ttl_expired")
            val rollbackState = curState.copy(
                needRollback = true,
                expiredRollback = true
            )
            curState = rollbackState
            optState = rollbackState
        }

        // 1) 当前 host 在映射里，返回新的上传 host
        val newHost = curState.newUploadHostMap[currentHost]
        // With map {A->B} and no rollback, asking for A returns B.
        if (newHost != null && !curState.needRollback) {
            logger.log(
                "getNewUploadHost_use_candidate",
                "currentHost", currentHost,
                "newHost", newHost
            )
            return newHost
        }

        // 2) 如果当前 host 已经是候选新域名，继续使用当前 host
        if (!curState.needRollback && curState.newUploadHostMap.containsValue(currentHost)) {
            logger.log(
                "getNewUploadHost_keep_current_candidate",
                "currentHost", currentHost
            )
            return currentHost
        }

        // 3) 触发降级或已经降级：返回 value 列表中的 key
        if (curState.needRollback) {
            val rollbackHost = curState.newUploadHostMap.entries.find { it.value == currentHost }?.key
            logger.log(
                "getNewUploadHost_rollback_candidate",
                "currentHost", currentHost,
                "rollbackHost", rollbackHost
            )
            return rollbackHost
        }

        // Null means no change applies: the host is unknown and no rollback is active.
        return null
    }

    private fun isCandidateExpired(state: OptState): Boolean {
        val activateTime = state.newHostActivateTime
        // Zero means no success since the last reset, so the state never expires; the comparison
        // is strict, so exactly reaching the TTL is not yet expired.
        if (activateTime == 0L) return false
        val ttlMs = config.candidateTtl * 1000L
        return SystemClock.elapsedRealtime() - state.newHostActivateTime > ttlMs
    }

    /**
     * 根据 read 结果更新降级标记。
     *
     * - read==success：清除降级标记 needRollback（保留映射继续使用）
     * - read==fail：置 needRollback=true（请求侧快速降级）
     */
    fun onRaceResult(read: Boolean) {
        // A success does not clear expiredRollback or reset the activation time, so once the TTL
        // has passed the next getNewUploadHost sets needRollback again.
        val curState = optState
        if (read) {
            optState = curState.copy(needRollback = false)
            logger.log("race_success_keep_mapping")
        } else {
            optState = curState.copy(needRollback = true)
            logger.log("race_failed_mark_rollback")
        }
    }

    // 清理 newUploadHostMap
    fun clearNewHostMap() {
        // Resets the map, both flags and the activation time, so the next successful pick starts a
        // fresh TTL.
        optState = OptState()
    }

    // 获取 newUploadHostMap
    fun getNewUploadHostMap(): Map<String, String> {
        val state = optState
        // Later updates assign a new map instead of changing this one, so the caller holds a
        // snapshot.
        return state.newUploadHostMap
    }
}
