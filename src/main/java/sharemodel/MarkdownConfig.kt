package sharemodel

import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType

/**
 * The settings of a shared-album share panel when a share is made: how many visits the link
 * allows ([accessLimit], none when not above 0), how long it stays valid and whether the invite
 * code is filled in for the visitor.
 */
data class MarkdownConfig(
    val accessLimit: Int,
    val expiredType: ShareExpiredType,
    val autoFillCode: Boolean,
)
