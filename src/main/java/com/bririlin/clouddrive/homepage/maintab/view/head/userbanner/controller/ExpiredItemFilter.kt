/*
 * Returns true only for items whose activityId is "capacity" or "member_expired", the ids that
 * skip the controller's icon path checks.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import functional.Callback

class ExpiredItemFilter : Callback<CDUserBannerCmsDataItem, Boolean> {
    override fun invoke(item: CDUserBannerCmsDataItem): Boolean =
        item.activityId == "capacity" || item.activityId == "member_expired"
}
