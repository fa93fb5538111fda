package com.alrivik.feature.player.slidevideopage

/** After the floating window's close animation: the page closes (filter cache released, layers left). */
internal class CloseAnimationEnd(private val page: SlideVideoPage) : Runnable {
    override fun run() {
        page.onClose()
    }
}
