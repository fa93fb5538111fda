/*
 * Holds a serialized algorithm response and turns its per-scene result items into PaaResult
 * objects in three ways: for one scene, for every item, or for a set of scenes. Only data, req_id
 * and request_session_id are serialized. msg, sourceTag and startRequestTimestamp are transient,
 * so after decoding they keep their defaults unless the constructor caller sets them. Every
 * builder derives forceRefresh the same way and copies reqId, msg, sourceTag and
 * comprehendConvLevel from this object.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.isolate.service.QcPaaResultSourceType
import com.bririlin.qc.isolate.service.QcPaaScene
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import qc.paa.PaaResult

/**
 * 算法处理后的数据模型类
 */
@Serializable
data class QcAlgData(
    @SerialName("data") val data: QcPaaAlgResponseDataList? = null,
    @SerialName("req_id") val reqId: String? = null,
    @SerialName("request_session_id") val requestSessionId: String? = null,

    // 下面是自定义的不属于算法返回的其他参数
    @Transient val msg: String? = null,
    @Transient val sourceTag: String? = null, // fetch - 主动请求场景
    @Transient val startRequestTimestamp: Long = 0, // 开始请求的时间戳
) {
    /**
     * 检查数据是否过期
     */
    fun QcPaaAlgResponseDataList.AlgResultItem.isExpired(): Boolean {
        // A missing, non-numeric, zero or negative expireTime means the item never expires, so the
        // function returns false early.
        val expiredTimestamp = expireTime?.toLongOrNull()?.takeIf { it > 0 }
            ?: return false

        // 检查是否过期（如果当前时间戳>过期时间，则过期）
        val isExpired = Clock2.instance().now() - expiredTimestamp > 0

        // Expiry is strict: with expireTime "1000", now 1000 is still valid and now 1001 is
        // expired.
        return isExpired
    }

    /**
     * 检查特定场景的数据是否有效（存在且未过期）
     */
    fun hasValidData(scene: QcPaaScene): Boolean {
        // 获取场景对应的结果项
        val sceneItem = data?.result?.firstOrNull { it?.scene == scene.stringValue } ?: return false

        // 检查是否过期
        return !sceneItem.isExpired() && !sceneItem.materials.isNullOrEmpty()
    }

    /**
     * 构建资源结果
     */
    fun buildResult(
        scene: QcPaaScene,
    ): PaaResult {
        // 构建结果数据
        val algItem = data?.result?.firstOrNull { it?.scene == scene.stringValue }
        // Only the first item matching the scene is used; later items with the same scene are
        // ignored here.
        val materials = algItem?.materials
        // Computed before the branches so the outdated and invalid results also carry it. A null
        // materials list leaves it false because null == true is false.
        val isForceRefresh = materials?.any { it?.isForceRefreshUi() == "1" || it?.isForceRefreshUi() == "true" } == true

        // Order matters: the missing case must come first because the later checks dereference
        // algItem. Expiry is tested before hasValidData, so an expired item is reported as
        // outdated rather than invalid.
        return if (algItem == null) {
            PaaResult(
                source = QcPaaResultSourceType.ALG.typeValue,
                valid = false,
                scene = scene.stringValue,
                msg = "not_match:${data?.formatResult()}",
            )
        } else if (algItem.isExpired()) {
           PaaResult(
                source = QcPaaResultSourceType.ALG.typeValue,
                valid = false,
                scene = scene.stringValue,
                msg = "outdated:${data?.formatResult()}",
               forceRefresh = if (isForceRefresh) "1" else null,
            )
        }
        else if (!hasValidData(scene)) {
           // Reached only for a present, unexpired item, so in practice this branch means its
           // materials list is null or empty.
           PaaResult(
                source = QcPaaResultSourceType.ALG.typeValue,
                valid = false,
                scene = scene.stringValue,
                msg = "invalid data:${data?.formatResult()}",
               forceRefresh = if (isForceRefresh) "1" else null,
            )
        }
        else {
            val result = PaaResult(
                source = QcPaaResultSourceType.ALG.typeValue,
                valid = true,
                scene = scene.stringValue,
                url = ExampleProvider.getExampleUrl(scene.stringValue, algItem.urlParam),
                compositeKeys = algItem.materials,
                resourceProperty = algItem.resourceProperty,
                forceRefresh = if (isForceRefresh) "1" else null,
                reqId = this.reqId,
                msg = this.msg,
                sourceTag = sourceTag,
                algRequestId = algItem.algRequestId,
                comprehendConvLevel = this.data?.algInfo?.comprehendConvLevel,
            )
            result
        }
    }

    /**
     * 获取全部结果（遍历所有有效结果）
     */
    fun getAllResults(): List<PaaResult> {
        // Unlike buildResult, this ignores expiry and does not check the scene against QcPaaScene,
        // so expired items and unknown scenes are returned too.
        val results = mutableListOf<PaaResult>()
        data?.result?.let { scenesList ->
            scenesList.forEach { scene ->
                val algItem = scene ?: return@forEach
                val materials = algItem.materials
                // Null items and items with null or empty materials are skipped. Every other item
                // yields one result in source order, so duplicate scenes produce duplicate
                // entries.
                if (!materials.isNullOrEmpty()) {
                    val isForceRefreshUi = materials.any { it?.isForceRefreshUi() == "1" || it?.isForceRefreshUi() == "true" }
                    results.add(
                        PaaResult(
                            source = QcPaaResultSourceType.ALG.typeValue,
                            valid = true,
                            scene = algItem.scene,
                            url = algItem.scene?.let {
                                // url stays null when the item has no scene, while scene itself is
                                // passed through as null.
                                ExampleProvider.getExampleUrl(it, algItem.urlParam)
                            },
                            compositeKeys = algItem.materials,
                            resourceProperty = algItem.resourceProperty,
                            forceRefresh = if (isForceRefreshUi) "1" else null,
                            reqId = this.reqId,
                            msg = this.msg,
                            sourceTag = sourceTag,
                            algRequestId = algItem.algRequestId,
                            comprehendConvLevel = this.data?.algInfo?.comprehendConvLevel,
                        )
                    )
                }
            }
        }
        return results
    }

    /**
     * 筛选结果数据列表
     * @param scenes 场景列表，控制资源加载范围
     * @return 符合条件的资源结果列表
     */
    fun filterResults(scenes: Set<QcPaaScene>): List<PaaResult> {
        // 1. 前置校验，无有效数据直接返回空列表
        val sourceResults = data?.result ?: return emptyList()

        // 4. 补充每个算法结果的场景key、url、requestId
        val enhancedResults = sourceResults.mapNotNull { algResultItem ->
            if (algResultItem == null) return@mapNotNull null

            // 提取当前算法结果的场景key
            val sceneKeyResult = algResultItem?.scene ?: return@mapNotNull null
            // Scene strings that QcPaaScene cannot map are dropped, as are items whose scene is
            // not in the requested set, so an empty set yields an empty list.
            val sceneResult = QcPaaScene.fromStringValue(sceneKeyResult) ?: return@mapNotNull null

            if (!scenes.contains(sceneResult)) {
                return@mapNotNull null
            }

            // materials为空也不返回
            val materials = algResultItem.materials
            // As in getAllResults, expiry is not checked here; only missing materials exclude an
            // item that passed the scene filter.
            if (materials.isNullOrEmpty()) return@mapNotNull null

            // 是否强刷UI
            val isForceRefreshUi = materials.any { it?.isForceRefreshUi() == "1" || it?.isForceRefreshUi() == "true" }

            // 构建增强版算法结果（保留原始属性+补充field）
            PaaResult(
                source = QcPaaResultSourceType.ALG.typeValue,
                valid = true,
                scene = algResultItem.scene,
                url = ExampleProvider.getExampleUrl(sceneResult.stringValue, algResultItem.urlParam),
                compositeKeys = algResultItem.materials,
                resourceProperty = algResultItem.resourceProperty,
                forceRefresh = if (isForceRefreshUi) "1" else null,
                reqId = this.reqId,
                msg = this.msg,
                sourceTag = sourceTag,
                algRequestId = algResultItem.algRequestId,
                comprehendConvLevel = this.data?.algInfo?.comprehendConvLevel,
            )
        }

        // 返回最终筛选后的结果列表
        return enhancedResults
    }
}
