package com.bririlin.novelsdk.kmp.history.model

/**
 * A history row's extra display info: description() the description line under the title, rightTopTag() the tag in
 * the cover's top-right corner (null: no tag). A list holder keeps one and
 * [LocalBookHistoryModel.fillExtraInfo] refills it for each row it binds.
 */
class AddMorePageData {
    private var description: String? = null
    private var rightTopTag: LocalBookHistoryModel.RightTopTag? = null

    fun description(): String? = description

    fun rightTopTag(): LocalBookHistoryModel.RightTopTag? = rightTopTag

    internal fun fill(description: String?, rightTopTag: LocalBookHistoryModel.RightTopTag?): AddMorePageData {
        this.description = description
        this.rightTopTag = rightTopTag
        return this
    }
}
