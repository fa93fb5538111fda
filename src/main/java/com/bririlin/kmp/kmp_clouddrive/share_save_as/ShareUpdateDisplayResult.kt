/*
 * Pairs a chosen card with its target tab; either may be null.
 */
package com.bririlin.kmp.kmp_clouddrive.share_save_as

import fh.FileCardItem

data class ShareUpdateDisplayResult(
    val displayModel: FileCardItem?,
    val targetTab: HomeShareCardTab?
)
