/*
 * Handles the relay introduction dialog's buttons and logs each click as a statistics event. The
 * primary button opens the relay window when the user is logged in, and otherwise opens the login
 * window with a confirm action that carries the same RelayData. The GET_IT button only logs. The
 * event's position value tells the three outcomes apart as "continue", "login" and "get_it".
 */
package com.alrivik.feature.relay

import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.personal.mianpage.AccountPageConfig
import com.alrivik.ui.prodialog.ProDialog3
import com.alrivik.ui.prodialog.ProDialogClickListener
import com.ucweb.common.util.msg.MessageDef
import message.MessageBus
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

class RelayDialogClickListener(val loggedIn: Boolean, val data: RelayData) : ProDialogClickListener {
    override fun onDialogClick(dialog: ProDialog3?, which: Int, o: Any?): Boolean {
        if (which == ProDialog3.BUTTON_PRIMARY) {
            // loggedIn is fixed when the listener is built, while the logged login_status reads
            // AccountManager at click time, so the two can differ if login changed while the
            // dialog was open.
            if (loggedIn) {
                // The RelayData goes out as the message object, so the relay window receives the
                // entry scene that is also logged below.
                MessageBus.getInstance().send(MessageDef.MSG_OPEN_RELAY_WINDOW, 0, 0, data)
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
                        "position" to "continue",
                        "scene" to data.entry
                    )
                )
            } else {
                // Holds the login window's settings; the message bus carries it to whatever shows
                // that window.
                val g = AccountPageConfig()
                g.setReserved(false)
                g.setSubTitle("2")
                g.setAccountDefine(
                    AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                        AccountDefine.Style.DEFAULT,
                        AccountDefine.CallMethod.MSG,
                        AccountDefine.LoginSource.SEND_TEXT_TO_PC,
                        AccountDefine.BindSource.OTHERS
                    )
                )
                // After login is confirmed, RelayWindowRunnable receives the same RelayData, keeping
                // the entry scene.
                g.setOnConfirm(RelayWindowRunnable(data))
                MessageBus.getInstance()
                    .send(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, g)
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
                        "position" to "login",
                        "scene" to data.entry
                    )
                )
            }
        } else if (which == ProDialog3.BUTTON_GET_IT) {
            // GET_IT only logs and does not open any window.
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
        // Every button, including any matched by neither branch, returns false.
        return false
    }
}
