/*
 * Reports how often the cloud drive entry on the scan camera page is shown and clicked, under the
 * page "page_visual_scanwechat_camera". Both StatEvent objects are created once when the class
 * loads and reused on every call. Each call builds a new parameter map with the scan id and the
 * member status.
 */
package com.alrivik.feature.study.home.tab;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.CameraMemberManager;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

public final class CloudDriveStat {

    private static final StatEvent cloudDriveShowEvent = StatEvent.create(
            "page_visual_scanwechat_camera",
            "scanwechat_camera_cloud_alvania_show",
            ParamBuilder.build("visual", "scanwechat_camera", "cloud_alvania", "show"),
            "visual"
    );

    private static final StatEvent cloudDriveClickEvent = StatEvent.create(
            "page_visual_scanwechat_camera",
            "scanwechat_camera_cloud_alvania_click",
            ParamBuilder.build("visual", "scanwechat_camera", "cloud_alvania", "click"),
            "visual"
    );

    private static HashMap<String, String> buildStatParams(@NonNull final String scanId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("scanid", scanId);
        map.put("camera_member", String.valueOf(CameraMemberManager.getInstance().getMemberStatus()));
        return map;
    }

    static void reportCloudDriveShow(@NonNull final String scanId) {
        StatAgent.reportExposure(cloudDriveShowEvent, buildStatParams(scanId));
    }

    static void reportCloudDriveClick(@NonNull final String scanId) {
        StatAgent.reportClick(cloudDriveClickEvent, buildStatParams(scanId));
    }
}
