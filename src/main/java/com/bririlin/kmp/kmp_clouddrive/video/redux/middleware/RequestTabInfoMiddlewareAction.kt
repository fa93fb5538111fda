/*
 * Loads the tab list through the page's repository; on success it dispatches LoadTabListReducer
 * and then UpdateParentDirInfo. Both channels are signalled afterwards, whatever the load result.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.LoadTabListReducer
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import kotlinx.coroutines.channels.Channel

/**
 * 请求剧集的 tab 列表并刷新页面的 tab 与播放列表。tabInfo 为空时请求当前播放的 tab
 * （初始化时 isInit 为 true，由仓库决定默认 tab）。完成后向 loadingChannel 发信号放行等待中的分页加载，
 * 并把是否成功发给 resultChannel。
 */
class RequestTabInfoMiddlewareAction(
    private val tabInfo: TabInfo? = null,
    private val isInit: Boolean = false,
    private val loadingChannel: Channel<Boolean>? = null,
) : Middleware<CloudPlayerPageState> {

    /** 请求结束后收到是否成功 */
    var resultChannel: Channel<Boolean>? = null

    override suspend fun call(store: Store<CloudPlayerPageState>) {
        // Only a PageStore has a repository; for any other store nothing is loaded, dispatched or
        // sent.
        val pageStore = store as? PageStore ?: return
        val repository = pageStore.getRepository()
        // An explicit tabInfo wins. Otherwise init passes null so the repository picks the tab,
        // and later calls reload the tab now playing.
        val target = tabInfo ?: if (isInit) null else store.currentState().playTabListState.currentPlayTab
        val result = repository.loadTabList(target)
        if (result.isSuccess) {
            store.dispatch(LoadTabListReducer(repository))
            store.dispatch(UpdateParentDirInfo())
        }
        // Sent even after a failed load, so waiting paged loads are released.
        loadingChannel?.trySend(true)
        resultChannel?.trySend(result.isSuccess)
    }
}
