/*
 * Records a cms_pop banner click stat, then opens the login window through UserInfoProxy.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.feature.clouddrive.CloudDriveStats

/**
 * Holds no state; buildDefaultView creates a new instance for every default banner.
 */
class LoginClickAction : () -> Unit {
    override fun invoke() {
        // Indices 1 to 3 of the split are "homepage", "act" and "cms_pop".
        val spmParts = "a2s0k.homepage.act.cms_pop".split(".")
        val statParams = CloudDriveStats.getCommonParams()
        statParams.putAll(CloudDriveStats.getExtraParams())
        statParams["pop_title"] = "basic"
        CloudDriveStats.statClick(
            "page_clouddrive_home",
            spmParts[1],
            spmParts[2],
            spmParts[3],
            "act_cms_pop_click",
            null,
            statParams
        )
        // The stat is recorded before the window opens.
        UserInfoProxy.getInstance().showLoginWindow()
    }
}
