/*
 * Reducer that rewrites matching items in the current play list, in every list of playListMap and
 * in the current item. The two public constructors differ only in how the file is replaced.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState

/**
 * 访客视频转存成功后，把播放列表里该文件（按原 fid 或访客文件 fid 匹配）替换为转存后的文件，
 * 并把它的转存状态记为已转存。
 */
class SavedItemUpdate private constructor(
    private val fileId: String,
    private val update: (FileModel) -> FileModel,
) : Reducer<CloudPlayerPageState> {

    /** 用转存后得到的文件替换 */
    constructor(fileId: String, savedItem: FileModel) : this(fileId, { savedItem })

    /** 只把文件 fid 换成转存后的 newFid */
    constructor(fid: String, newFid: String) : this(fid, { it.copy(fid = newFid) })

    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val tab = state.playTabListState
        // All three places go through the same updateItem, so they stay consistent with each
        // other.
        val newTab = tab.copy(
            currentPlayList = tab.currentPlayList.updated(),
            playListMap = tab.playListMap.mapValues { (_, list) -> list.updated() },
            currentIndex = tab.currentIndex?.let { updateItem(it) },
        )
        return state.copy(playTabListState = newTab)
    }

    private fun PlayListState.updated(): PlayListState = copy(playList = playList.map { updateItem(it) })

    private fun updateItem(item: PlayItem): PlayItem {
        val guest = item.guestExtraInfo
        // Matches on the drive fid or the guest file fid, so every matching copy in any list is
        // updated, not just the first.
        val matches = item.fileModel.fid == fileId || guest?.guestFileModel?.fid == fileId
        if (!matches) return item
        // Example: SavedItemUpdate("a", "b") turns fid a into b. Guest info, when present, gets
        // saveAsStatus 1, and items without guest info keep null.
        return item.copy(
            fileModel = update(item.fileModel),
            guestExtraInfo = guest?.copy(saveAsStatus = 1),
        )
    }
}
