/*
 * Predicate that matches banner items whose activityId is exactly "capacity" or "member_expired";
 * any other value yields false.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem

class ExpiredActivityFilter : (CDUserBannerCmsDataItem) -> Boolean {
    override fun invoke(item: CDUserBannerCmsDataItem): Boolean {
        return item.activityId == "capacity" || item.activityId == "member_expired"
    }
}
