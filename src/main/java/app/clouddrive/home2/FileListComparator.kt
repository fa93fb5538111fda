/*
 * Decides whether two file-list responses hold the same files, comparing their fids position by
 * position.
 */
package app.clouddrive.home2

import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem

/**
 * 文件列表比较工具
 */
object FileListComparator {

    /**
     * 比较 old/new 两个 CloudFileItem 文件列表是否完全相同
     * 比较项：文件数量 + fid 列表顺序
     */
    fun isSameFileList(old: CloudFileItem, new: CloudFileItem): Boolean {
        val oldList = old.getFileList()
        val newList = new.getFileList()
        val oldFids = oldList.map { it.fid }
        val newFids = newList.map { it.fid }
        // Order matters: fids [a, b] against [b, a] give false.
        return oldList.size == newList.size && oldFids == newFids
    }
}
