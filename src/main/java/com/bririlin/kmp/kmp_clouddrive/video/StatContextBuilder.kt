/*
 * Builds the stats context by delegating to fromStores; the item store may be null.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Store

/** 由页面与条目 Store 构建统计信息 */
object StatContextBuilder {
    @JvmStatic
    fun build(pageStore: Store<CloudPlayerPageState>, itemStore: Store<CloudPlayerItemState>?): StatContext =
        fromStores(pageStore, itemStore)
}
