package com.bririlin.kmp.kmp_clouddrive.home.recent_card

import com.bririlin.kmp.base.kmp_base.mvi.Store

/**
 * 最近访问列表 Store
 *
 * @param initialState 初始状态
 * @param onClear 清理时的回调
 */
public class CloudRecentStore(
    initialState: CloudRecentListState,
    onClear: ((Store<CloudRecentListState>) -> Unit)? = null,
) : Store<CloudRecentListState>(
    initialState,
    onClear,
)
