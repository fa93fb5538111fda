/*
 * Warms up a network connection to a host taken from remote config, with a built-in default. The
 * config read and the preconnect call run off the main thread on the IO dispatcher.
 */
package com.alrivik.feature.study.main.ai

import com.uc.base.net.unet.impl.UnetManager
import com.uc.sdk.cms.CMSService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object AIVqaPreConnectHelper {

    private val scope = MainScope()

    private fun getPreConnectHost(): String? {
        return CMSService.getInstance().getParamConfig(
            "cd_ai_camera_preconnect_host",
            "https://aicam.example"
        )
    }

    fun preConnect() {
        scope.launch(Dispatchers.IO) {
            // A null config value skips the preconnect entirely.
            getPreConnectHost()?.let { host ->
                UnetManager.getInstance().addPreconnection(host, 1)
            }
        }
    }

}
