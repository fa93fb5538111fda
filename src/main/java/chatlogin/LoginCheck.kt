package chatlogin

import com.bririlin.qc.api.QcLoginCheckMsgType

/**
 * How checkLogin decides pass: NoCheck always passes, MsgTypeCheck asks the biz restriction
 * manager.
 */
sealed class LoginCheck {
    object NoCheck : LoginCheck()
    class MsgTypeCheck(val qcType: QcLoginCheckMsgType) : LoginCheck()
}
