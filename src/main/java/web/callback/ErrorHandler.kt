package web.callback

import app.log.FallbackDelegatingLogger
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus

/**
 * The tap on a camera tab's sample: opens the sample's action page, the same way the remote
 * sample list does (the action travels as the web window's tabId with LOAD_URL).
 */
object ErrorHandler {

    @JvmStatic
    fun handle(sampleItem: CameraSampleCMSItem) {
        FallbackDelegatingLogger.i("CommonSampleListAction", "onSampleItemClick called,action=" + sampleItem.action, null)
        // An item without an action is only logged; nothing is opened.
        val action = sampleItem.action ?: return
        val params = WebWindowParams()
        params.tabId = action
        params.pageType = 1
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
    }
}
