package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Store
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.ItemStatsProvider
import cloudplayer.state.PageStatsProvider
import cloudplayer.state.PageStore

/**
 * 基于 [context] 中现有的 store 创建新的 [PlayerStats]，复制条目状态（statExtra 另行复制一份）和页面状态。
 *
 * @param context 现有的统计信息引用。
 * @return 新的 [PlayerStats]；条目 store 或页面 store 缺失时返回 null。
 */
fun createFromContext(context: PlayerStats): PlayerStats? {
    // Either store missing yields null rather than a partial PlayerStats.
    val itemStore = context.itemStat.store ?: return null
    val pageStore = context.pageStat.store

    val itemState = itemStore.stateFlow.value
    // statExtra gets its own mutable map, so changes to the copy's map leave the original state's
    // map unchanged.
    val newItemState = itemState.copy(
        statExtra = itemState.statExtra.toMutableMap()
    )

    val newItemStore = CloudPlayerItemStore(
        newItemState,
        itemStore.subtitleRepository,
        null,
        null,
        itemStore.dependencies,
    )

    val newPageStore = PageStore(
        initState = pageStore.stateFlow.value,
        pageRepository = pageStore.repository
    )

    return PlayerStats(
        PageStatsProvider(newPageStore),
        ItemStatsProvider(newItemStore)
    )
}

/**
 * 从已有的页面 Store 和条目 Store 构建 [PlayerStats]。
 */
fun fromStores(
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>?,
): PlayerStats {
    // These casts throw ClassCastException for other Store implementations; a null itemStore
    // passes the nullable cast.
    pageStore as PageStore
    itemStore as CloudPlayerItemStore?
    return PlayerStats(PageStatsProvider(pageStore), ItemStatsProvider(itemStore))
}

/** [fromStores] in the receiver form some callers use. */
@JvmName("fromStoresOf")
fun Store<CloudPlayerPageState>.fromStores(itemStore: Store<CloudPlayerItemState>?): PlayerStats =
    fromStores(this, itemStore)
