/*
 * Opens the save-to purchase panel and picks the expected offer from the page name, caller flags
 * and membership state. All choices go into a string map passed to SaveToPurchasePanelManager, and
 * a null pageName falls back to kkspace_new.
 */
package app.clouddrive3

import appcontext.AppContextHolder
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager

/**
 * 打开会员购买面板
 *
 * - expect 参数：zvip 或 space
 * - show_space_tab 参数：expect=space 时传 1
 * - need_capacity_byte 参数（非必传）：所需空间大小
 */
object SpacePurchaseHelper {
    fun showSaveToPurchasePanel(
        pageName: String? = "",
        isFromFileListVipTag: Boolean = false,
        capacitySizeByteInt: Int? = null,
        isByFreeCapActivity: Boolean = false
    ) {
        // The elvis binds tighter than ||, so a null pageName counts as no match, and
        // isByFreeCapActivity alone makes this a space page.
        val isSpacePage = pageName?.contains("kkspace_new") ?: false || isByFreeCapActivity
        val extraParams = mutableMapOf<String, String>()
        if (isSpacePage) {// 判断空间
            capacitySizeByteInt?.let {
                extraParams["need_capacity_byte"] = it.toString()
            }
            val xFreeCap = MemberModel.getInstance().isFreeSpaceUser()
            val xPurchaseVip = MemberModel.getInstance().isPurchasedVip()
            // A free-space user gets the space offer even if also a purchased VIP; when no branch
            // matches, no expect key is sent.
            if (xFreeCap) {// 免费空间
                extraParams["expect"] = "space"
                extraParams["show_space_tab"] = "1"
            } else if (xPurchaseVip || isFromFileListVipTag) {
                extraParams["expect"] = "zvip"
            }
        } else if (isFromFileListVipTag) {
            extraParams["expect"] = "zvip"
        }
        SaveToPurchasePanelManager.showPanel(
            AppContextHolder.getContext(),
            null,
            pageName ?: "kkspace_new",
            "",
            true,
            extraParams,
            null
        )
    }
}
