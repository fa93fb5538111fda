/*
 * A Throwable handler whose invoke ignores every exception it receives.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

internal object FilterTaobaoAccResponseHandler : (Throwable) -> Unit {
    // 忽略异常
    override fun invoke(it: Throwable) {
    }
}
