/*
 * Keeps the style filter manager tied to whichever player id the item store holds. start collects
 * distinct ids on the owner's lifecycle scope. On each change it releases the previous id, cancels
 * its observer and observes the new one, forwarding models to onModelChanged, or null when there
 * is no player. select, applyModel and selectItemById pass the cached id, which is null before the
 * first emission and after stop.
 */
package com.alrivik.feature.player.ui.stylefilter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * 云播放器风格滤镜绑定对象。
 */
class StyleFilterPanelBinding(
    private val owner: LifecycleOwner,
    private val itemStore: Store<CloudPlayerItemState>,
    private val onModelChanged: (StyleFilterGroup?) -> Unit,
) {
    private var playerId: Int? = null
    private var collectJob: Job? = null
    private var cancelAction: (() -> Unit)? = null

    /** 设置指定滤镜选中状态。 */
    fun select(index: Int, selected: Boolean, animated: Boolean) {
        StyleFilterManager.select(playerId, index, selected, animated)
    }

    /** 应用单个滤镜模型。 */
    fun applyModel(model: StyleFilterGroup, animated: Boolean) {
        StyleFilterManager.applyModel(playerId, model, animated)
    }

    /** 发送当前播放器 id。 */
    fun sendPlayerId() {
        // Reads the id straight from the store rather than the cached field, so it works before
        // start.
        StyleFilterManager.sendPlayerId(itemStore.stateFlow.value.playerId)
    }

    /** 按滤镜项 id 选中滤镜。 */
    fun selectItemById(itemId: String) {
        StyleFilterManager.selectItemById(playerId, itemId)
    }

    /** 开始监听播放器 id，并绑定滤镜模型。 */
    fun start() {
        // Calling stop first lets start run again without leaving an older collector or observer
        // alive.
        stop()
        collectJob = owner.lifecycleScope.launch {
            itemStore.stateFlow
                .map { it.playerId }
                .distinctUntilChanged()
                .collect { value ->
                    // 播放器 id 变化时，释放旧的监听后重新观察
                    StyleFilterManager.release(playerId)
                    cancelAction?.invoke()
                    cancelAction = null
                    playerId = value
                    if (value == null) {
                        onModelChanged(null)
                    } else {
                        cancelAction = StyleFilterManager.observe(value, onModelChanged)
                    }
                }
        }
    }

    /** 停止监听，并释放当前播放器滤镜引用。 */
    fun stop() {
        StyleFilterManager.release(playerId)
        collectJob?.cancel()
        collectJob = null
        cancelAction?.invoke()
        cancelAction = null
        playerId = null
    }
}
