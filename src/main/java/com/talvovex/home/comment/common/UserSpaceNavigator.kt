/*
 * Opens a user's personal space page in a pinned web window. The page address comes from a
 * CMS-configured base with a built-in default. Query parameters are appended depending on whether
 * the ucid matches the current account's uid, and the result is posted as a LOAD_URL message.
 */
package com.talvovex.home.comment.common

import app.account2.AccountServiceImpl as AccountService
import cms.CmsConfig
import codec.UrlEncoder
import com.uc.encrypt.EncryptHelper
import com.uc.encrypt.EncryptModel
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import devsetting.WirelessTestEnvFlag

object UserSpaceNavigator {

    fun openPersonalSpace(ucid: String) {
        val uid = AccountService.instance.uid
        val params = WebWindowParams()
        // The extra parameters are appended with "&", which relies on the base already having a
        // query string, as the default does.
        params.tabId = CmsConfig.getParam(
            "ai_studio_personal_center",
            "https://fe-render.example/r/ai-studio-mobile/space?uc_biz_str=OPT:W_PAGE_REFRESH@0%7COPT:BACK_BTN_STYLE@0%7COPT:W_ENTER_ANI@1%7COPT:TOOLBAR_STYLE@0%7COPT:IMMERSIVE@1"
        ).let {
            // The own account gets only isHost=1; any other ucid gets isHost=0 plus an authorId
            // built from ucid, a colon and the current time in ms, encrypted and then URL-encoded,
            // so it differs on each call.
            if (ucid == uid) {
                "$it&isHost=1"
            } else {
                WirelessTestEnvFlag.isEnabled()
                val encryptModel = EncryptModel.DEFAULT_MODEL
                "$it&isHost=0&authorId=" + UrlEncoder.encode(EncryptHelper.encrypt(ucid + ":" + System.currentTimeMillis()))
            }
        }
        // The window params are marked pinned before being sent.
        params.isPinned = true
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
    }


}
