/*
 * Caches per-file opening/closing anchor data and bubble display timestamps as JSON strings in
 * KeyValueStore under the group VIDEO_CLOUD_SET_ANCHOR, and decides whether the anchor guide
 * bubble may be shown. Every threshold comes from one lazily created VideoSetAnchorCMSModel, so
 * all CMS values for the process are read from the same instance. shouldShowGuide combines
 * playlist position, canShowAnchor and the stored timestamps, and saveBubbleTimestamp records each
 * showing so later checks count it. updateAnchorInItem parses the item's creditsSetting ranges,
 * caps them by headMax/tailMax and dispatches the result into the item store as a PlayerItemPatch.
 */
package com.alrivik.feature.player.helper

import com.alrivik.feature.video.setanchor.VideoSetAnchorCMSModel
import appcontext.AppContextHolder
import com.alibaba.fastjson.JSON
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import app.player.reducers.PlayerItemPatch
import fv2.KeyValueStore

/**
 * 锚点指引管理器
 *
 * 负责片头片尾数据缓存、气泡频次控制和播放器锚点数据回写。
 * 业务开关、阈值均从 VideoSetAnchorCMSModel 读取。
 *
 * 关键设计：
 * - cmsModel 与 featureEnabled 采用 lazy 委托，延迟到第一次访问时创建。
 * - 锚点数据以 JSON 形式按 pfid 缓存到 KeyValueStore 的 video_cloud_set_anchor_data。
 * - 气泡展示时间戳记录在 video_cloud_set_anchor_bubble_timestamp，用于展示频次控制。
 */
object AnchorGuideManager {

    /**
     * Created on first use; every getter and check below reads through this single instance.
     */
    private val cmsModel: VideoSetAnchorCMSModel by lazy {
        VideoSetAnchorCMSModel()
    }

    private val getCmsModel: VideoSetAnchorCMSModel
        get() = cmsModel

    /**
     * Computed once on first access; the stored value is reused for the rest of the process.
     */
    private val featureEnabled: Boolean by lazy {
        ThumbnailSeekerFeatureProvider().invoke()
    }

    /**
     * 获取片头检测时长上限（毫秒）
     */
    fun getHeadMaxMs(): Int = getCmsModel.headMax * 1000

    /**
     * 获取片尾检测时长上限（毫秒）
     */
    fun getTailMaxMs(): Int = getCmsModel.tailMax * 1000

    /**
     * 获取指引显示位置配置
     *
     * 返回 CMS 配置的 guideShowAt 值。
     */
    fun getGuideShowAt2(): Int = getCmsModel.guideShowAt

    /**
     * 判断是否应展示片头/片尾指引气泡
     *
     * 判断逻辑：
     * 1. 存在当前播放项且播放列表非空
     * 2. 当前播放列表的剩余集数 >= guideShowEpLeftOver
     * 3. canShowAnchor 条件满足
     * 4. 气泡展示频次未超限：
     *    - 无展示记录时直接展示
     *    - 展示次数 >= guideCount 时不展示
     *    - 任一展示记录距今不足 guideMinPeriod 小时时不展示
     */
    fun shouldShowGuide(itemState: CloudPlayerItemState, pageState: CloudPlayerPageState): Boolean {
        val size = pageState.playTabListState.currentPlayList.playList.size
        // A null current item means nothing is playing, so the guide is not shown.
        val currentIndex = pageState.playTabListState.currentIndex ?: return false
        val playList = pageState.playTabListState.currentPlayList.playList
        if (playList.isEmpty()) return false
        // Counts the items after the current one. indexOf returns -1 for a missing item, and
        // coerceAtLeast turns that into 0, so the item is treated as first. Example: 10 items with
        // the current one at index 3 gives 10 - 3 - 1 = 6 remaining, which passes only if
        // guideShowEpLeftOver is at most 6.
        if (playList.size - playList.indexOf(currentIndex).coerceAtLeast(0) - 1 < getCmsModel.guideShowEpLeftOver) return false
        if (!canShowAnchor(itemState.curDuration, size, pageState)) return false
        // Each getBubbleTimestamps call re-reads and re-parses the stored JSON. With no record the
        // bubble is allowed whatever guideCount is.
        if (getBubbleTimestamps().isEmpty()) return true
        if (getBubbleTimestamps().size >= getCmsModel.guideCount) return false
        // Every stored timestamp must be older than the period, not just the latest one. For
        // example, guideMinPeriod 24 gives a window of 86,400,000 ms.
        for (timestamp in getBubbleTimestamps()) {
            // 距上次展示不足 guideMinPeriod 小时则不展示
            if (System.currentTimeMillis() - timestamp < getCmsModel.guideMinPeriod * 60 * 60 * 1000) {
                return false
            }
        }
        return true
    }

    /**
     * 追加当前时间为气泡展示时间戳并保存
     */
    fun saveBubbleTimestamp() {
        // Appends rather than replaces, so the list grows by one per showing, and its size is what
        // guideCount is compared against.
        val timestamps = getBubbleTimestamps().toMutableList()
        timestamps.add(System.currentTimeMillis())
        KeyValueStore.putString(
            AppContextHolder.getCurrentContext(),
            "VIDEO_CLOUD_SET_ANCHOR",
            "video_cloud_set_anchor_bubble_timestamp",
            JSON.toJSONString(timestamps)
        )
    }

    /**
     * 保存锚点数据（按 pfid 缓存）
     */
    fun saveAnchorData(data: VideoAnchorPlayData) {
        val pfid = data.pfid
        val anchorData = data.data ?: return
        // Copies the whole stored map, replaces the entry for pfid (overwriting any earlier one)
        // and writes the whole map back. When data is null the method returns early and leaves an
        // existing entry untouched.
        val map = HashMap(getAnchorDataMap())
        map[pfid] = JSON.toJSONString(anchorData)
        KeyValueStore.putString(
            AppContextHolder.getCurrentContext(),
            "VIDEO_CLOUD_SET_ANCHOR",
            "video_cloud_set_anchor_data",
            com.alibaba.fastjson.JSON.toJSONString(map)
        )
    }

    /**
     * 读取指定 pfid 的锚点数据缓存
     */
    fun getAnchorData(pfid: String): VideoAnchorData? {
        // Returns null when no entry is cached for pfid.
        val anchorData = getAnchorDataMap()[pfid]
        val result = anchorData?.let {
            JSON.parseObject(it, VideoAnchorData::class.java)
        }
        return result
    }

    private fun getAnchorDataMap(): HashMap<String, String> {
        val json = KeyValueStore.getString(
            AppContextHolder.getCurrentContext(),
            "VIDEO_CLOUD_SET_ANCHOR",
            "video_cloud_set_anchor_data",
            null
        )
        val parsed = JSON.parseObject(json, HashMap::class.java)
        // Any parse result that is not a HashMap yields an empty map; the cast does not check that
        // keys and values are strings.
        return parsed as? HashMap<String, String> ?: HashMap()
    }

    private fun getBubbleTimestamps(): List<Long> {
        val json = KeyValueStore.getString(
            AppContextHolder.getCurrentContext(),
            "VIDEO_CLOUD_SET_ANCHOR",
            "video_cloud_set_anchor_bubble_timestamp",
            null
        )
        val parsed = JSON.parseObject(json, List::class.java)
        // The cast does not check that the elements are Long values.
        val list = parsed as? List<Long> ?: emptyList()
        return list
    }

    /**
     * 解析 "start-end" 格式的锚点范围字符串，返回时长（毫秒）
     *
     * 时长以秒计，不超过 maxDurationSeconds；格式无效时返回 0。
     */
    private fun parseCreditsDuration(
        range: String?,
        maxDurationSeconds: Int,
    ): Int {
        // Example: "30-95" with a max of 90 gives 65 s, i.e. 65000 ms, while "30-200" is capped at
        // 90 s, i.e. 90000 ms.
        if (range.isNullOrBlank() || maxDurationSeconds <= 0) return 0
        val sep = range.indexOf('-')
        // Rejects a range with no start (sep 0, as in "-5"), with no dash (sep -1), or with more
        // than one dash (as in "1-2-3").
        if (sep <= 0 || sep != range.lastIndexOf('-')) return 0
        val start = range.substring(0, sep).trim().toLongOrNull() ?: return 0
        val end = range.substring(sep + 1).trim().toLongOrNull() ?: return 0
        if (start < 0 || end <= start) return 0
        val durationSeconds = end - start
        val cappedSeconds = durationSeconds.coerceAtMost(maxDurationSeconds.toLong())
        // Capping at Int.MAX_VALUE / 1000 keeps the multiplication by 1000 inside Int range before
        // toInt.
        return (cappedSeconds.coerceAtMost(Int.MAX_VALUE / 1000L) * 1000).toInt()
    }

    /**
     * 判断是否允许展示锚点气泡
     *
     * 条件：CMS enabled = true && 时长 > durationMin && 播放列表多于 1 集 && featureEnabled
     * && 非场景类型 100 && 非 CloudGuestChecker.isGuestLike
     */
    fun canShowAnchor(duration: Int, playListSize: Int, pageState: CloudPlayerPageState): Boolean {
        // duration is compared against durationMin converted to milliseconds, and a duration
        // exactly equal to the minimum fails.
        return getCmsModel.isEnable && duration > getCmsModel.durationMin * 1000 && playListSize > 1 && featureEnabled &&
                pageState.sceneData?.sceneType != 100 && !CloudGuestChecker.isGuestLike(pageState)
    }

    /**
     * 判断是否允许展示片头锚点
     *
     * 条件：CMS enabled = true && 时长 > durationMin && featureEnabled && 非场景类型 100
     */
    fun canShowHeadAnchor(duration: Int, pageState: CloudPlayerPageState): Boolean {
        // Unlike canShowAnchor, this ignores playlist size and the guest check.
        return getCmsModel.isEnable && duration > getCmsModel.durationMin * 1000 && featureEnabled &&
                pageState.sceneData?.sceneType != 100
    }

    /**
     * 根据 playInfo 中的 creditsSetting 计算片头/片尾时长，
     * 并将锚点信息回写到播放器 Item 状态。
     *
     * @param itemStore Item 状态 Store，用于回写锚点到播放器状态
     */
    fun updateAnchorInItem(itemStore: Store<CloudPlayerItemState>) {
        // Takes a single snapshot of the state; all later checks use this value rather than a
        // fresh read.
        val itemState = itemStore.state.value
        val creditsSetting = itemState.playInfo?.creditsSetting
        // Returns without dispatching, so whatever anchor data the item already holds stays as it
        // is.
        if (!getCmsModel.isEnable) {
            return
        }
        // A duration exactly equal to durationMin * 1000 still proceeds.
        if (itemState.curDuration < getCmsModel.durationMin * 1000) {
            return
        }
        // Without a pFid there is no file id for the patch, so nothing is dispatched.
        val fileId = itemState.fileModel?.pFid ?: return
        val openingDuration = parseCreditsDuration(creditsSetting?.opening, getCmsModel.headMax)
        val closingDuration = parseCreditsDuration(creditsSetting?.closing, getCmsModel.tailMax)
        // When both durations parse to 0, the patch is still dispatched, but it carries null data
        // for this file.
        val pair = if (openingDuration > 0 || closingDuration > 0) {
            VideoAnchorData().apply {
                head = openingDuration
                tail = closingDuration
            }
        } else {
            null
        }
        itemStore.dispatch(
            PlayerItemPatch(anchorPlayData = VideoAnchorPlayData(fileId, pair))
        )
    }
}
