/*
 * Records a statistics event when the relay introduction dialog is cancelled.
 */
package com.alrivik.feature.relay

import android.content.DialogInterface
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.AccountManager
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

class RelayCancelListener(val data: RelayData) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // Logged with position "get_it", the same values as the GET_IT button in
        // RelayDialogClickListener, so cancelling and that button count alike; login status is
        // read when the cancel happens.
        StatAgent.track(
            StatEvent.ofWithArg(
                "any",
                "introduction_popup_click",
                StrUtil.concat3(
                    "any",
                    "new_cross_device",
                    "introduction_popup"
                ),
                "new_cross_device"
            ),
            hashMapOf(
                "login_status" to if (AccountManager.getInstance().isLoggedIn) "1" else "0",
                "position" to "get_it",
                "scene" to data.entry
            )
        )
    }

}
