package login

import chatlogin.LoginCheck
import com.bririlin.qc.api.QcLoginCheckMsgType

/** The login checks a chat asks for, as [LoginCheck] values. */
object LoginCheckRequest {
    /** A check of whether a message of this type may be sent ([LoginCheck.MsgTypeCheck]). */
    @Suppress("FunctionName")
    @JvmStatic
    fun Message(type: QcLoginCheckMsgType): LoginCheck = LoginCheck.MsgTypeCheck(type)
}
