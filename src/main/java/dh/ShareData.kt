package dh

import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType

/**
 * One cloud drive share as it is started and reported: the items shared, whether it is a mutual
 * (two-way transfer) share, and how long its link stays valid (null when not chosen).
 */
class ShareData<T : Shareable>(
    val shareables: List<T>,
    val isMutual: Boolean = false,
    val expiredType: ShareExpiredType? = null,
)
