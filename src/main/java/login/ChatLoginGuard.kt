package login

import chatlogin.LoginCheck
import com.bririlin.qc.api.QcLoginCheckMsgType

/** The login checks the chat window asks for, as [LoginCheck] values. */
object ChatLoginGuard {
    /** A check of whether a message of this type may be sent ([LoginCheck.MsgTypeCheck]). */
    @Suppress("FunctionName")
    @JvmStatic
    fun Request(type: QcLoginCheckMsgType): LoginCheck = LoginCheck.MsgTypeCheck(type)
}
