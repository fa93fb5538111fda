package com.alrivik.feature.clouddrive.clipboard.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * One share link of a batch: its share id and title, the type of its first file, its size, and the
 * code the share answered with (0 or null when the share could be read). The list it shows in keeps
 * whether the user has selected it and whether it may be selected at all.
 */
@Serializable
@Keep
data class DetailInfo(
    val pwdId: String? = null,
    val title: String? = null,
    val firstFileType: String? = null,
    val firstFormatType: String? = null,
    val size: Long? = null,
    val code: Int? = null,
    var isSelect: Boolean = false,
    var isCanNotSelectFile: Boolean = false
) {
    /** A link may be selected when it is not barred and its share was read. */
    fun canSelect(): Boolean = !isCanNotSelectFile && (code == null || code == 0)
}
