/*
 * Holds a serializable algorithm response and turns its per-scene result items into
 * PaaItemResultWrapper values tagged with the ALG source. buildResult takes the first item whose
 * scene matches, checks expiry with isOutdated and then content with hasValidData, and returns an
 * invalid wrapper whose msg gives the reason at the first failed check. buildResults wraps every
 * non-null item that has recommendations and does not check expiry. msg, sourceTag and
 * startRequestTimestamp are transient, so they are not part of the serialized form and must be set
 * after decoding.
 */
package com.bririlin.qc.isolate.service.algorithm

import app.source.PaaItemResultWrapper
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.isolate.service.QcPaaResultSourceType
import com.bririlin.qc.isolate.service.QcPaaScene
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 极速算法返回数据结构
 *
 * @param data 算法返回的 result 列表
 * @param reqId 算法请求 id
 * @param requestSessionId 请求 id
 * @param msg 请求时候的msg
 * @param startRequestTimestamp 请求时候的时间戳
 */
@Serializable
data class QcAlgData(
    var data: QcPaaAlgResponseDataList? = null,
    @SerialName("req_id")
    var reqId: String? = null,
    @SerialName("request_session_id")
    var requestSessionId: String? = null,
    @Transient
    var msg: String? = null,
    @Transient
    var sourceTag: String? = null,
    @Transient
    var startRequestTimestamp: Long = 0,
) {

    /**
     * 判断算法数据是否过期
     */
    fun isOutdated(item: QcPaaAlgResponseData): Boolean {
        // A null, unparseable, zero or negative expiredTs means the item never expires.
        val expiredTs = item.expiredTs?.toLongOrNull()
        if (expiredTs != null && expiredTs > 0) {
            // The comparison is strict, so an item is outdated only once the current time passes
            // expiredTs; for example, expiredTs 1000 with a current time of 1001 is outdated, but
            // a current time of 1000 is not.
            return Clock2.get().currentTimeMillis() - expiredTs > 0
        }
        return false
    }

    /**
     * 判断算法数据是否有效
     */
    fun hasValidData(scene: QcPaaScene): Boolean {
        return data?.let {
            // Only the first item with a matching scene counts, and later duplicates are ignored;
            // the inner return false exits hasValidData itself, not just the lambda.
            val item = it.result?.firstOrNull { res -> res?.scene == scene.stringValue }
                ?: return false
            return !isOutdated(item) && !item.recommend.isNullOrEmpty()
        } ?: false
    }

    /**
     * 根据 scene 构建wrapper
     */
    fun buildResult(scene: QcPaaScene): PaaItemResultWrapper {
        // This uses the same first-match rule as hasValidData, so both methods judge the same
        // item.
        val matchItem = data?.result?.firstOrNull { it?.scene == scene.stringValue }
        if (matchItem == null) {
            return PaaItemResultWrapper(
                source = QcPaaResultSourceType.ALG.typeValue,
                valid = false,
                scene = scene.stringValue,
                msg = "not_match:${data?.joinResults()}"
            )
        }
        // Only "1" or "true" set the flag. It is computed before the expiry check so the outdated
        // and invalid wrappers still carry it.
        val forceRefresh = matchItem.recommend?.any { item ->
            item.isForceRefreshUi == "1" || item.isForceRefreshUi == "true"
        } == true
        val forceRefreshString = if (forceRefresh) "1" else null
        if (isOutdated(matchItem)) {
            return PaaItemResultWrapper(
                source = QcPaaResultSourceType.ALG.typeValue,
                valid = false,
                scene = scene.stringValue,
                forceRefresh = forceRefreshString,
                msg = "outdated:${data?.joinResults()}"
            )
        }
        // The item has already matched and is not outdated here, so this check fails only when
        // recommend is null or empty.
        if (!hasValidData(scene)) {
            return PaaItemResultWrapper(
                source = QcPaaResultSourceType.ALG.typeValue,
                valid = false,
                scene = scene.stringValue,
                forceRefresh = forceRefreshString,
                msg = "invalid data:${data?.joinResults()}"
            )
        }
        return PaaItemResultWrapper(
            source = QcPaaResultSourceType.ALG.typeValue,
            valid = true,
            scene = scene.stringValue,
            forceRefresh = forceRefreshString,
            paaData = matchItem.recommend,
            showType = matchItem.showType,
            reqId = reqId,
            msg = msg,
            sourceTag = sourceTag,
            tag = matchItem.sessionId
        )
    }

    /**
     * 构建算法数据列表，跳过没有推荐数据的项
     */
    fun buildResults(): List<PaaItemResultWrapper> {
        val list = mutableListOf<PaaItemResultWrapper>()
        data?.result?.forEach {
            // return@forEach skips to the next item, and expired items are still kept.
            if (it == null || it.recommend.isNullOrEmpty()) return@forEach
            val forceRefresh = it.recommend?.any { item ->
                item.isForceRefreshUi == "1" || item.isForceRefreshUi == "true"
            } == true
            val forceRefreshString = if (forceRefresh) {
                "1"
            } else {
                null
            }
            list.add(
                PaaItemResultWrapper(
                    source = QcPaaResultSourceType.ALG.typeValue,
                    valid = true,
                    scene = it.scene,
                    forceRefresh = forceRefreshString,
                    paaData = it.recommend,
                    showType = it.showType,
                    reqId = reqId,
                    msg = msg,
                    sourceTag = sourceTag,
                    tag = it.sessionId
                )
            )
        }
        return list
    }

}
