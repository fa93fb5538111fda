package com.alrivik.feature.study.shareexport.sharelink;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

/**
 * Which businesses offer a share link for an exported PDF or image. Each is a CMS list of
 * business names, each followed by ";" (as the mini-program share tab's list); a business not in
 * the list, or an empty list, offers none.
 */
public final class ShareLinkConfig {

    private ShareLinkConfig() {
    }

    public static boolean isEnablePdfShare(String bizName) {
        return isInList("cms_camera_pdf_share_link_biz", bizName);
    }

    public static boolean isEnableImageShare(String bizName) {
        return isInList("cms_camera_image_share_link_biz", bizName);
    }

    private static boolean isInList(String key, String bizName) {
        String value = CMSService.getInstance().getParamConfig(key, "");
        return !TextUtils.isEmpty(value) && !TextUtils.isEmpty(bizName) && (";" + value).contains(";" + bizName + ";");
    }
}
