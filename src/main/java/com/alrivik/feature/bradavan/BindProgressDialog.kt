package com.alrivik.feature.bradavan

import android.text.TextUtils
import app.share6.ShareParams
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import com.ucweb.share.inter.ShareSourceType
import host.HostServicesRegistry
import messaging.MessageBus

/**
 * The share task of the picture viewer (its share events): finds the local file of the picture on
 * screen, off the main thread, and opens the share panel with it. Nothing is shared while the
 * picture has no local file.
 */
class BindProgressDialog(private val bradaVanVModel: BradaVanVModel) : Runnable {

    override fun run() {
        val picInfo = bradaVanVModel.getCurrentPicItem()?.picInfo ?: return
        // The same lookup as the download: a non-empty cacheId is the path, else the web cache
        // file of the picture path.
        val path: String? = if (TextUtils.isEmpty(picInfo.cacheId))
            HostServicesRegistry.getInstance().getWebCache().getCacheFilePath(picInfo.path) else picInfo.cacheId
        if (TextUtils.isEmpty(path)) {
            return
        }
        val shareParams = ShareParams.Builder()
            .setImageUrl(path)
            .setSourceType(ShareSourceType.IMAGE)
            .build()
        ThreadManager.runOnUiThread {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareParams)
        }
    }
}
