/*
 * Names where an avatar comes from: no avatar, held as the single EMPTY instance that the private
 * constructor allows, or a CMS file path with its variant.
 */
package app.quicktransfer

import com.bririlin.clouddrive.homepage.maintab.view.card.groupcard.QuickTransferCmsAvatarSource

sealed class AvatarSource {
    class Empty private constructor() : AvatarSource() {
        companion object {
            val EMPTY = Empty()
        }
    }

    data class Cms(
        val path: String,
        val source: QuickTransferCmsAvatarSource
    ) : AvatarSource()
}
