package com.bririlin.kmp.base.net

/**
 * Stand-in for the native network layer's page binding that the UNET Ktor engine attaches its
 * requests to (see com.bririlin.browser.unet.ktor.UNetKtorConfig.kmpBindCPointer). The stand-in
 * engine has no native layer, so there is no page to bind: the binding is null.
 */
object AttachmentComponent {

    @JvmStatic
    fun page(): Any? = null
}
