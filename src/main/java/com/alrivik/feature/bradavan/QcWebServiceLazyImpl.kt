package com.alrivik.feature.bradavan

import android.text.TextUtils
import com.alrivik.feature.quamera.tools.DownloadAndCopyUtils
import com.ucweb.common.util.thread.ThreadManager

/**
 * The save task of the picture viewer (its save events): saves every picture of the viewer that
 * has a url to the gallery, in the viewer's order; the urls are gathered off the main thread.
 */
class QcWebServiceLazyImpl(private val bradaVanVModel: BradaVanVModel) : Runnable {

    override fun run() {
        val picItems = bradaVanVModel.picItems ?: return
        val urls = ArrayList<String>()
        for (picItem in picItems) {
            val url = picItem?.picInfo?.url
            if (!TextUtils.isEmpty(url)) {
                urls.add(url!!)
            }
        }
        if (urls.isEmpty()) {
            return
        }
        // Saving asks for the storage permission first, so it starts on the main thread.
        ThreadManager.runOnUiThread { DownloadAndCopyUtils.saveImageList(urls) }
    }
}
