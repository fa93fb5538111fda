/*
 * Builds extra parameters for the membership or capacity purchase panel from the entry source and
 * the user's member status, then opens the panel with the application context.
 */
package app.clouddrive2

import appcontext.AppContextHolder
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager

/**
 * 拉起开通会员/扩容面板
 */
object SpacePurchaseHelper {

    fun showPurchasePanel(
        entrySource: String? = "",
        expectZvip: Boolean = false,
        needCapacityBytes: Int? = null,
        showSpaceInZvip: Boolean = false,
    ) {
        // Only a source containing kkspace_new, or the explicit flag, starts the space flow; a
        // null source is not treated as a space flow even though kkspace_new is sent as its source
        // below.
        val isSpaceFlow = entrySource?.contains("kkspace_new") == true || showSpaceInZvip
        val extraParams = mutableMapOf<String, String>().apply {
            if (isSpaceFlow) {
                needCapacityBytes?.let { put("need_capacity_byte", it.toString()) }
                val isSpaceMember = MemberModel.getInstance().isSpaceMember
                val isZvip = MemberModel.getInstance().isZvip
                // A space member is sent to the space tab even if zvip was requested; otherwise
                // zvip is expected when the user already has it or it was requested.
                when {
                    isSpaceMember -> {
                        put("expect", "space")
                        put("show_space_tab", "1")
                    }
                    isZvip || expectZvip -> put("expect", "zvip")
                    else -> {}
                }
            } else if (expectZvip) {
                put("expect", "zvip")
            }
        }
        SaveToPurchasePanelManager.showPanel(
            AppContextHolder.getContext(),
            null,
            entrySource ?: "kkspace_new",
            "",
            true,
            extraParams,
            null
        )
    }
}
