package chatlogin

import com.bririlin.qc.api.QcLoginCheckMsgType

/**
 * How checkLogin decides pass: NoCheck always passes, MsgTypeCheck asks the biz restriction
 * manager; the scene checks (NewChat, Chat, ChatTool,
 * AiTool) name where the check comes from and are left to the forced-login rule.
 */
sealed class LoginCheck {
    object NoCheck : LoginCheck()
    object NewChat : LoginCheck()
    object Chat : LoginCheck()
    object ChatTool : LoginCheck()
    object AiTool : LoginCheck()
    class MsgTypeCheck(val qcType: QcLoginCheckMsgType) : LoginCheck()
}
