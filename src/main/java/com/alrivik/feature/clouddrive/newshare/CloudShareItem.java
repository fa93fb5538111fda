package com.alrivik.feature.clouddrive.newshare;

import com.bririlin.kmp.kmp_clouddrive.share.model.CloudShareTarget;

/**
 * An entry of the cloud drive's share panel: an app the link is sent to (SHARE_*), or a function
 * of the panel (SHARE_FUN_*). An app entry, and "more", name the target the link goes to; the other
 * functions (copy, send to a computer or group, save the picture ...) send it to no app and have no
 * target.
 */
public enum CloudShareItem {
    SHARE_WECHAT_FRIENDS(CloudShareTarget.WEIXIN),
    SHARE_WECHAT(CloudShareTarget.WEIXIN),
    SHARE_WECHAT_TIMELINE(CloudShareTarget.WEIXIN_FRIEND),
    SHARE_QQ_FRIENDS(CloudShareTarget.QQ),
    SHARE_QQ(CloudShareTarget.QQ),
    SHARE_QQ_ZONE(CloudShareTarget.QQ_ZONE),
    SHARE_WEIBO(CloudShareTarget.WEIBO),
    SHARE_DING(CloudShareTarget.DING),
    SHARE_FUN_URL_COPY(null),
    SHARE_FUN_URL_PASSCODE(null),
    SHARE_FUN_COPY_LINK(null),
    SHARE_FUN_SEND_TO_PC(null),
    SHARE_FUN_SEND_TO_GROUP(null),
    SHARE_FUN_MORE(CloudShareTarget.MORE),
    SHARE_FUN_QR_ACTION(null),
    SHARE_FUN_SAVE_TO_LOCAL_IMG(null),
    SHARE_FUN_SEND_AS_FILE(null);

    private final CloudShareTarget target;

    CloudShareItem(CloudShareTarget target) {
        this.target = target;
    }

    /** The app the link is sent to; null for a function that sends it to no app. */
    public CloudShareTarget getTarget() {
        return target;
    }
}
