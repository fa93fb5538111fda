package precheck

import chatlogin.LoginCheck

/** Where a chat action asks to go ahead, and the login check it needs there. */
sealed class PreCheckScene(val loginCheck: LoginCheck) {

    /** Generating a PPT from an outline card: an AI tool action. */
    object GeneratePpt : PreCheckScene(LoginCheck.AiTool)
}
