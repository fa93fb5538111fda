package com.alrivik.feature.relay

import android.view.View
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus

/** The toast's "view" action after relayed files were added to the downloads: opens the download page. */
class OpenDownloadsClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        ToastManager.getInstance().dismiss()
        MessageBus.getInstance().sendMessage(MessageDef.SHOW_DOWNLOAD)
    }
}
