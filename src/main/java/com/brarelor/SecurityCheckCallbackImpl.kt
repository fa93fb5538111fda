/*
 * Turns a content security check result into a save decision on the main thread. The callback gets
 * true only when the check passed with error code zero. Otherwise the owner shows a tip, records a
 * save statistic and hides the save loading indicator, and then the callback gets false.
 */
package com.brarelor

import android.graphics.Bitmap
import cms.CmsConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import callback.AddMorePageData
import app.stat.EditorStatTracker
import java.util.concurrent.atomic.AtomicBoolean

class SecurityCheckCallbackImpl(private val bitmap: Bitmap, private val isUserCancelled: AtomicBoolean, private val onResult: (Boolean) -> Unit, private val owner: BrareLorMainViewControllerV2) : AddMorePageData {
    override fun onResult(securityCheckSuccess: Boolean, errorCode: Int) {
        EditorStatTracker.reportSecurityCheck(securityCheckSuccess, bitmap)
        CoroutineScope(Dispatchers.Main).launch {
            // Cancellation is checked only here, after the statistic above has been reported. A
            // cancelled check is still recorded, but it gives no tip and no callback.
            if (isUserCancelled.get()) {
                return@launch
            }

            if (securityCheckSuccess && errorCode == 0) {
                onResult(true)
            } else {
                if (errorCode == 0) {
                    owner.mainPanelView.setTipText("图片内容不合规，无法保存")
                    owner.statSave("审核不通过")
                } else {
                    owner.mainPanelView.setTipText(CmsConfig.getParam("aistudio_securitycheck_errtips",
                        "保存失败，请重试"
                    ))
                    owner.statSave("保存失败，请重试")
                }
                owner.hideSaveLoading()
                onResult(false)
            }
        }
    }
}
