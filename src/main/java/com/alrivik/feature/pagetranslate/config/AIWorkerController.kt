/*
 * Drops per-window AI translation state when a web window detaches. The notification payload must
 * be a HashMap that holds the window id under "windowID", and only positive ids are passed to
 * AiTranslateModel.removeState.
 */
package com.alrivik.feature.pagetranslate.config

import android.os.Message
import com.alrivik.ui.base.controller.AbstractController
import com.ucweb.common.util.msg.NotificationDef
import translate.ai.AiTranslateModel
import java.util.HashMap

class AIWorkerController : AbstractController() {
    /**
     * Messages are ignored; only notifications are handled.
     */
    override fun onMessage(msgId: Int, msgData: Message) {}

    override fun onNotification(eventId: Int, msgData: Message) {
        if (eventId == NotificationDef.N_ON_WEB_WINDOW_DETACH) {
            val obj = msgData.obj
            if (obj !is HashMap<*, *>) {
                return
            }
            val windowID = obj["windowID"] as Int
            if (windowID > 0) {
                AiTranslateModel.removeState(windowID)
            }
        }
    }
}
