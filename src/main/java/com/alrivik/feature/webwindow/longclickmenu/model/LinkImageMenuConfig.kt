package com.alrivik.feature.webwindow.longclickmenu.model

/**
 * Whether a long click on a web image that is a link opens the grid menu: on when the CMS config
 * of the linked-image menu says "true" or "1".
 */
object LinkImageMenuConfig {
    private const val RES_CODE = "cms_web_link_image_long_click_menu"

    @JvmStatic
    fun isEnable(): Boolean = LongClickMenuSwitch.isEnabled(RES_CODE)
}
