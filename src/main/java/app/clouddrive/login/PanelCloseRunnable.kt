/*
 * Closes the purchase panel, runs the follow-up, then sets the shared flag that
 * PurchaseDismissListener checks so it skips its own member refresh.
 */
package app.clouddrive.login

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import kotlin.jvm.internal.Ref

// 关闭购买面板、执行后续操作并标记为已处理的 Runnable
class PanelCloseRunnable(
    private val afterLogin: Runnable,
    private val handledRef: Ref.BooleanRef
) : Runnable {
    override fun run() {
        SaveToPurchasePanelManager.dismissPanel()
        afterLogin.run()
        handledRef.element = true
    }
}
