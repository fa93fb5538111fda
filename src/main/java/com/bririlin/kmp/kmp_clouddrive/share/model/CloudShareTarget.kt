package com.bririlin.kmp.kmp_clouddrive.share.model

/** Where a share link is sent; [target] is the name share statistics report it under. */
enum class CloudShareTarget(val target: String) {
    WEIXIN("wechat"),
    WEIXIN_FRIEND("moments"),
    QQ("qq"),
    QQ_ZONE("qzone"),
    WEIBO("weibo"),
    DING("dingtalk"),
    MORE("more")
}
