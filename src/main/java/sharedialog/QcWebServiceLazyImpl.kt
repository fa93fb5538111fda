/*
 * Wraps one CloudShareDialog for sharing a menu entry's link, with isShowing, show and dismiss
 * passed straight to it.
 */
package sharedialog

import android.app.Activity
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.alrivik.feature.clouddrive.newshare.CloudShareDialog
import com.alrivik.feature.clouddrive.newshare.CloudShareHelper2
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme
import dh.ShareData
import sharemenu.ShareEntryItem

/**
 * 分享菜单弹框：以云盘分享面板分享一个菜单入口的链接，来源为 fromWhere，过期时间取已保存的设置。
 */
class QcWebServiceLazyImpl(
    activity: Activity,
    entryItem: ShareEntryItem,
    fromWhere: String,
    themeType: CloudShareTheme.ThemeType,
) {
    /**
     * Built once with the object: the share carries no files, only the entry's url. The expiry is
     * read here, so a later change of that setting does not reach a dialog already made.
     */
    private val dialog = CloudShareDialog(
        activity,
        ShareData(
            fileList = emptyList<Shareable>(),
            isExternal = true,
            url = entryItem.url,
            fromWhere = fromWhere,
            expiredType = CloudShareHelper2.getShareExpiry()
        ),
        themeType,
        null,
        null
    )

    val isShowing: Boolean
        get() = dialog.isShowing

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
