/*
 * Decides when intro and outro anchors and their guide bubble may be shown, and persists anchor
 * data and bubble timestamps in KeyValueStore as JSON strings. Stored anchors are a map from file
 * id to a JSON-encoded VideoAnchorData, and bubble history is a list of epoch-millisecond
 * timestamps. updateAnchorState loads stored data into the item store, and saveAnchorData writes
 * it back. shouldShowGuide reads the timestamps that saveBubbleTimestamp appends, so the guide
 * only counts a bubble once saveBubbleTimestamp has recorded it. Every read goes back to storage,
 * with no in-memory cache.
 */
package com.alrivik.feature.player.helper

import video.player.reducer.CloudPlayerItemReducer
import com.alibaba.fastjson.JSON
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPlaybackChecker
import com.alrivik.feature.video.setanchor.VideoSetAnchorCMSModel
import fv2.KeyValueStore
import appcontext.AppContextHolder

/**
 * 片头片尾锚点数据的持久化与引导气泡的展示控制：
 *   * 当前集之后的剩余集数不少于 CMS 配置时才显示引导
 *   * 两次引导之间至少间隔 CMS 配置的小时数
 *   * 引导总次数不超过 CMS 配置
 */
object VideoAnchorManager {
    /**
     * Namespace passed with both keys to every KeyValueStore read and write in this object.
     */
    private const val KEY_TAG = "VIDEO_CLOUD_SET_ANCHOR"
    private const val KEY_ANCHOR_DATA = "video_cloud_set_anchor_data"
    private const val KEY_BUBBLE_TIMESTAMP = "video_cloud_set_anchor_bubble_timestamp"
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private const val HOUR_MS = 60 * 60 * 1000


    /**
     * 功能开启、时长超过 CMS 最小时长、列表多于一集、开关打开、非特定场景且不满足 GuestPlaybackChecker 时才可展示锚点
     */
    fun canShowPlaybackAnchor(
        currentPosition: Int,
        playListSize: Int,
        pageState: CloudPlayerPageState
    ) =
        cmsModel.isEnable && currentPosition > cmsModel.durationMin * 1000 &&
                playListSize > 1 && isSwitchOn &&
                pageState.sceneData?.sceneType != 100 &&
                !GuestPlaybackChecker.isGuestPlayer(pageState)

    /**
     * Resolves the anchor data for the item's current file and dispatches it once per file id.
     */
    fun updateAnchorState(itemStore: Store<CloudPlayerItemState>) {
        val itemState = itemStore.state.value
        // 功能未开启时不处理
        if (!cmsModel.isEnable) return
        val currentFid = itemState.fileModel?.pFid ?: return
        // When the anchor state already belongs to this file, it returns early and avoids another
        // storage read and dispatch.
        if (currentFid == itemState.anchorPlayData?.pfid) {
            return
        }
        // A fresh VideoAnchorPlayData carrying only the file id; its data stays unset when nothing
        // is stored.
        val data = VideoAnchorPlayData(pfid = currentFid)
        val map = loadAnchorDataMap()
        // 持久化有，从持久化拿
        val needToCalcData = map[currentFid]
        if (needToCalcData != null) {
            itemStore.dispatch(
                CloudPlayerItemReducer(
                    anchorPlayData = data.copy(data = JSON.parseObject(needToCalcData, VideoAnchorData::class.java))
                )
            )
        } else {
            itemStore.dispatch(
                CloudPlayerItemReducer(
                    anchorPlayData = data
                )
            )
        }
    }

    /**
     * The whole map is one JSON string; if the parsed value is not a HashMap, an empty map is
     * returned, so callers never get null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadAnchorDataMap(): HashMap<String, String> {
        return JSON.parseObject(
            KeyValueStore.getString(AppContextHolder.getContext(), KEY_TAG, KEY_ANCHOR_DATA, null),
            HashMap::class.java
        ) as? HashMap<String, String> ?: HashMap()
    }

    @JvmStatic
    fun saveAnchorData(data: VideoAnchorPlayData) {
        val pfid = data.pfid
        data.data?.let {
            // Read-modify-write of the whole map: saving the same pfid again replaces its entry,
            // and a null data saves nothing.
            val map = HashMap(loadAnchorDataMap())
            map[pfid] = JSON.toJSONString(it)
            KeyValueStore.putString(AppContextHolder.getContext(), KEY_TAG, KEY_ANCHOR_DATA, JSON.toJSONString(map))
        }
    }

    fun getAnchorData(pfid: String): VideoAnchorData? {
        // Null when the pfid has no stored entry.
        return loadAnchorDataMap()[pfid]?.let { JSON.parseObject(it, VideoAnchorData::class.java) }
    }

    // ====== CMS ======
    private val cmsModel: VideoSetAnchorCMSModel by lazy { VideoSetAnchorCMSModel() }

    /**
     * Evaluated once on first use, so later changes to the switch are not seen by this object.
     */
    private val isSwitchOn: Boolean by lazy { ThumbnailSeekerFeatureProvider().invoke() }


    /**
     * 通用规则：功能开启、时长超过 CMS 最小时长、开关打开且非特定场景
     */
    fun isFunctionGeneralAvailable(duration: Int, pageState: CloudPlayerPageState) =
        cmsModel.isEnable && duration > cmsModel.durationMin * 1000 && isSwitchOn &&
                pageState.sceneData?.sceneType != 100

    /**
     * CMS values are in seconds; for example, headMax 90 gives 90,000 ms.
     */
    fun getHeadMaxMs() = cmsModel.headMax * 1_000

    fun getTailMaxMs() = cmsModel.tailMax * 1_000

    fun getGuideShowAt() = cmsModel.guideShowAt

    /**
     * The current item's duration is passed to canShowPlaybackAnchor as its position argument.
     */
    fun shouldShowGuide(itemState: CloudPlayerItemState, pageState: CloudPlayerPageState): Boolean {
        val curPlaylistSize = pageState.playTabListState.currentPlayList.playList.size
        return pageState.playTabListState.currentIndex?.let { currentItem ->
            pageState.playTabListState.currentPlayList.playList.takeIf { it.isNotEmpty() }?.let { all ->
                val werewolf = all.indexOf(currentItem).coerceAtLeast(0)
                // Episodes after the current one; for example, with 10 episodes at index 3, 10 - 3
                // - 1 = 6 remain.
                val blur = all.size - werewolf - 1
                // 剩余集数不足时不显示引导
                if (blur >= cmsModel.guideShowEpLeftOver &&
                        canShowPlaybackAnchor(itemState.curDuration, curPlaylistSize, pageState)
                ) {
                    // With no bubble ever recorded, the guide shows without checking the count or
                    // period limits.
                    if(loadBubbleTimestamps().isEmpty()) {
                        return true
                    }
                    if (loadBubbleTimestamps().size >= cmsModel.guideCount) {
                        return false
                    }
                    // Any recorded bubble inside the window blocks the guide; for example,
                    // guideMinPeriod 24 gives 86,400,000 ms.
                    loadBubbleTimestamps().firstOrNull { lastTime ->
                        System.currentTimeMillis() - lastTime < cmsModel.guideMinPeriod * HOUR_MS
                    }?.let {
                        return false
                    }
                    return true
                }
                return false
            }
        } ?: false

    }

    @Suppress("UNCHECKED_CAST")
    private fun loadBubbleTimestamps(): List<Long> {
        return JSON.parseObject(
            KeyValueStore.getString(AppContextHolder.getContext(), KEY_TAG, KEY_BUBBLE_TIMESTAMP, null),
            List::class.java
        ) as? List<Long> ?: listOf()
    }

    @JvmStatic
    fun saveBubbleTimestamp() {
        // Appends the current time to the stored list. The shown code never removes entries, so
        // the list grows by one on each call.
        val list = ArrayList<Long>(loadBubbleTimestamps()).apply {
            add(System.currentTimeMillis())
        }
        KeyValueStore.putString(AppContextHolder.getContext(), KEY_TAG, KEY_BUBBLE_TIMESTAMP, JSON.toJSONString(list))
    }

}
