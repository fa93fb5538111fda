package app.clouddrive.login

import cms.CmsConfig

/**
 * Whether a logged-out user sees the save-to purchase panel before logging in (MemberLoginGate):
 * the CMS switch "cms_save_to_purchase_panel_login_enable", off by default.
 */
class PurchasePanelSwitch : () -> Boolean {
    override fun invoke(): Boolean = CmsConfig.getBoolean("cms_save_to_purchase_panel_login_enable", false)
}
