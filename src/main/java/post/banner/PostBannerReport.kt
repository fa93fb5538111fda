/*
 * Reads whether the current user has reported a given banner, from a shared-preferences boolean
 * that defaults to false when nothing is stored.
 */
package post.banner

import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.SharedPrefsUtil
import locator.ServiceLocator

object PostBannerReport {

    @JvmStatic
    fun isBannerIllegalReported(bannerIndex: Int): Boolean {
        val userId = ServiceLocator.getService(AccountManagerApi::class.java).userId
        // The entry key joins the user id and the index with an underscore, so user u and banner 3
        // give u_3.
        return SharedPrefsUtil.getBoolean2(
            CACHE_REPORTED_ILLEGAL,
            userId + "_" + bannerIndex,
            false
        )
    }

    const val CACHE_REPORTED_ILLEGAL = "post_style_activity_banner_illegal_report"
}
