package com.bririlin.kmp.kmp_clouddrive.home.recent_card

import com.bririlin.kmp.base.kmp_base.mvi.Store
import app.function.CoroutineDispatcher

/**
 * 最近访问列表 Store
 *
 * @param initialState 初始状态
 * @param coroutineDispatcher 协程调度器
 */
public class CloudRecentStore(
    initialState: CloudRecentListState,
    coroutineDispatcher: CoroutineDispatcher,
) : Store<CloudRecentListState>(
    initialState,
    coroutineDispatcher,
)
