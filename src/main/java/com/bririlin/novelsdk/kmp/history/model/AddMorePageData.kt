package com.bririlin.novelsdk.kmp.history.model

/**
 * A history row's extra display info: a() the description line under the title, b() the tag in
 * the cover's top-right corner (null: no tag). A list holder keeps one and
 * [LocalBookHistoryModel.d] refills it for each row it binds.
 */
class AddMorePageData {
    private var description: String? = null
    private var rightTopTag: LocalBookHistoryModel.RightTopTag? = null

    fun a(): String? = description

    fun b(): LocalBookHistoryModel.RightTopTag? = rightTopTag

    internal fun fill(description: String?, rightTopTag: LocalBookHistoryModel.RightTopTag?): AddMorePageData {
        this.description = description
        this.rightTopTag = rightTopTag
        return this
    }
}
