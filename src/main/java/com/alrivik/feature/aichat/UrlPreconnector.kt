package com.alrivik.feature.aichat

import com.uc.base.net.unet.impl.UnetManager

/**
 * URL 预连接工具
 */
object UrlPreconnector {

    /**
     * 对指定的 URL 进行预连接
     *
     * @param url 要预连接的 URL
     */
    fun preconnect(url: String) {
        // Hands the URL to the shared network manager; nothing is returned or awaited here.
        UnetManager.getInstance().addPreconnection(url, 1)
    }
}
