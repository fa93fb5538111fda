package com.bririlin.kmp.kmp_clouddrive.file.model.response

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel

/**
 * One category group of the recent-files card (by category view): its [title], its [type]
 * (3 images, 4 documents, other values common files) and its [items], each a batch of files.
 */
data class CloudFileGroup(
    val title: String = "",
    val type: Int = 0,
    val items: List<Item> = emptyList(),
) {
    /**
     * A batch of files of the group: [name] and [path] of where they are, the batch's [time] (ms)
     * and, for media, its [duration].
     */
    data class Item(
        val name: String = "",
        val path: String = "",
        val time: Long = 0L,
        val duration: Long = 0L,
        val files: List<FileModel> = emptyList(),
    )
}
