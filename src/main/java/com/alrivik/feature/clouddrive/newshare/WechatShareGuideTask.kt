package com.alrivik.feature.clouddrive.newshare

import android.content.Intent
import appcontext.ActivityContextHolder
import app.clipboard.ClipboardHelper

/**
 * The guide of a share to WeChat friends or moments: the link is copied, and a dialog (in the
 * share dialog's theme) offers to open WeChat, where the user pastes it.
 */
class WechatShareGuideTask(
    private val themeType: CloudShareTheme.ThemeType,
    private val link: String,
    private val actionTitle: String
) : Runnable {

    override fun run() {
        ClipboardHelper.getInstance().setText(link)
        val activity = ActivityContextHolder.instance().topActivity
        if (activity == null || activity.isFinishing) {
            return
        }
        ConfirmDialog(
            activity,
            themeType,
            actionTitle,
            "链接已复制，打开微信粘贴给好友",
            rightButtonText = "打开微信",
            onRightClick = {
                activity.packageManager.getLaunchIntentForPackage(WECHAT_PACKAGE)?.let {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    runCatching { activity.startActivity(it) }
                }
            }
        ).show()
    }

    private companion object {
        const val WECHAT_PACKAGE = "com.tencent.mm"
    }
}
