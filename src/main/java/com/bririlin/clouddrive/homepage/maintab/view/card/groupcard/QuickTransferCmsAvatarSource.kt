/*
 * Declares three constants, DARK, NIGHT and DAY, in that ordinal order.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.groupcard

enum class QuickTransferCmsAvatarSource {
    DARK,
    NIGHT,
    DAY

}
