package com.norveza.platform.community.quark.home.multifunction

import android.view.View
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.skin.SkinHelper
import locator.ServiceLocator
import app.service.api.EventService
import app.service.api.LegacyUserInfo

/**
 * 点击多Tab流顶部入口，跳个人中心
 */
internal class MultiTabEntryClickListener(
    private val accountManager: AccountManagerApi,
    private val multiTabPage: CommunityMultiTabFeedsPage,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ClickUtils.isFastClickView(view)) {
            val params = mapOf("page_name" to "")
            ServiceLocator.getService(EventService::class.java).trackClick(
                "page_main", "page_main", "page_main_top_operation_home_entry_clk", params
            )
            if (!accountManager.isAvailable) {
                accountManager.login(SkinHelper.findActivity(multiTabPage.context), "", NoOpAccountResultListener.instance)
                return
            }
            val userId = ServiceLocator.getService(AccountManagerApi::class.java).userId
            val legacyUserInfo = ServiceLocator.get(LegacyUserInfo::class.java)
            CommunityUtils.openUserCenter(userId, legacyUserInfo.nickName)
        }
    }
}
