/*
 * Reports a display stat for a CMS pop-up with base and account params plus the pop title, using
 * the same page, split keys and pop_title param as the click stat, under act_cms_pop_display.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import com.alrivik.feature.clouddrive.CloudDriveStats

class CmsPopDisplayHandler : (Int, String) -> Unit {

    override fun invoke(integer: Int, popTitle: String) {
        val splits = "a2s0k.homepage.act.cms_pop".split(".")
        val param = CloudDriveStats.createBaseParams()
        param.putAll(CloudDriveStats.createAccountParams())
        param.put("pop_title", popTitle)
        CloudDriveStats.reportPageUpdate(
            "page_clouddrive_home", splits[1], splits[2], splits[3],
            "act_cms_pop_display", null, param
        )
    }
}
