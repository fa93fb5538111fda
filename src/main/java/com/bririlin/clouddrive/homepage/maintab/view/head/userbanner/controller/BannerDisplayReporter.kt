/*
 * Reports an exposure event for the banner pop, tagging the shared stats parameters with the
 * activity id as pop_title; the position argument is not used.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import com.alrivik.feature.clouddrive.CloudDriveStats

internal class BannerDisplayReporter : (Int, String) -> Unit {
    override fun invoke(position: Int, activityId: String) {
        // Splitting gives four parts, so indices 1 to 3 are homepage, act and cms_pop.
        val spmParts = "a2s0k.homepage.act.cms_pop".split(".")
        val params = CloudDriveStats.commonParams()
        params.putAll(CloudDriveStats.extraParams())
        params.put("pop_title", activityId)
        CloudDriveStats.statExposure(
            "page_clouddrive_home",
            spmParts[1],
            spmParts[2],
            spmParts[3],
            "act_cms_pop_display",
            null,
            params,
        )
    }
}
