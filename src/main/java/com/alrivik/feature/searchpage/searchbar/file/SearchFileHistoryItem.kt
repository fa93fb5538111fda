/*
 * Holds one uploaded file entry typed into the search box, with its source and access URLs,
 * resource ID, status and aspect ratio. Equality, hashing and the text form all cover the same
 * five fields.
 */
package com.alrivik.feature.searchpage.searchbar.file

import androidx.annotation.Keep

/**
 * 搜索框输入的上传文件的类型
 */
@Keep
data class SearchFileHistoryItem(
    // 源地址
    val fileUrl: String?,
    // 资源 ID
    val resourceId: String?,
    // 访问地址
    var accessUrl: String?,
    //当前item相关的状态
    var status: String? = "", // resource status
    val aspectRatio: Float? = 1f // 资源的宽高比
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFileHistoryItem) return false
        // Two items are equal only when all five fields match, and a null field equals only
        // another null.
        return !(resourceId != other.resourceId
                || fileUrl != other.fileUrl
                || accessUrl != other.accessUrl
                || status != other.status
                || aspectRatio != other.aspectRatio)
    }

    override fun hashCode(): Int {
        // Null fields hash to 0 through Kotlin's nullable hashCode, and each field is folded in
        // with multiplier 11. For example, field hashes 1 then 2 give 11*1+2 = 13, and large
        // values wrap as Int.
        var result = resourceId.hashCode() ?: 0
        result = 11 * result + fileUrl.hashCode() ?: 0
        result = 11 * result + accessUrl.hashCode() ?: 0
        result = 11 * result + status.hashCode() ?: 0
        result = 11 * result + aspectRatio.hashCode() ?: 0
        return result
    }

    override fun toString(): String {
        return "SearchFileHistoryItem(fileUrl=$fileUrl, resourceId=$resourceId, accessUrl=$accessUrl, status=$status, aspectRatio=$aspectRatio)"
    }
}
