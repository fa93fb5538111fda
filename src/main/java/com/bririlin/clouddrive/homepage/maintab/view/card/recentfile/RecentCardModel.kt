package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel

/**
 * One category card of the recent-files card (by-category view), built from a category group:
 * its [title], [type] (3 images, 4 documents, other values common files), the latest batch's
 * [time], [name], [id] and [duration], and the files it shows. [updatedTime] is when the model was
 * built; a change of it alone only refreshes the relative time.
 */
class RecentCardModel {
    var title: String = ""
    var type: Int = 0
    var duration: Long = 0L
    var time: Long = 0L
    var name: String = ""
    var id: String = ""
    var updatedTime: Long = 0L
    var files: MutableList<FileModel> = mutableListOf()

    /** The content time of the card (the latest batch's time). */
    val updateTime: Long get() = time

    /** When the card model was built. */
    val timestamp: Long get() = updatedTime

    fun eventTime(): Long = time

    fun recordId(): String = id

    /** The text of the card's header: the category's title. */
    fun headerInfo(): String = title

    fun files(): List<FileModel> = files
}
