/*
 * Shows a cancelable tip dialog that asks the user to switch accounts. The confirm button sends
 * the logout message through MessageCenter and then runs logoutCallback, while the other button
 * and any cancel both run cancelCallback. Either callback may be null and is then skipped.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import com.alrivik.ui.prodialog.CommonTipsDialog
import com.alrivik.ui.prodialog.DialogCommandTarget
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageCenter

// 切换账号Dialog
class SwitchAccountDialog(
    context: Context,
    private val logoutCallback: Runnable?,
    private val cancelCallback: (() -> Unit)?
) : CommonTipsDialog(
    context,
    false,
    false
) {

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setTitleText("切换帐号")
        setTipsText("需要对已登录的设备进行管理，才能继续使用")
        setButtonTexts("切换帐号", "取消")
        setOnClickListener { target: DialogCommandTarget, buttonId: Int, param: Any? ->
            if (buttonId == DialogCommandTarget.YES_BUTTON_ID) {
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_LOGOUT_ACCOUNT)
                logoutCallback?.run()
            } else if (buttonId == DialogCommandTarget.NO_BUTTON_ID) {
                cancelCallback?.invoke()
            }
            false
        }
        // A back press or an outside touch cancels the dialog and reaches the same cancelCallback
        // as the cancel button.
        setOnCancelListener {
            cancelCallback?.invoke()
        }
    }
}
