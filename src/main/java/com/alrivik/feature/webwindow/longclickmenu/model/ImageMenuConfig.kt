package com.alrivik.feature.webwindow.longclickmenu.model


/**
 * Whether a long click on a web image opens the grid menu: on when the CMS config of the image
 * menu says "true" or "1".
 */
object ImageMenuConfig {
    private const val RES_CODE = "cms_web_image_long_click_menu"

    @JvmStatic
    fun isEnable(): Boolean = LongClickMenuSwitch.isEnabled(RES_CODE)
}
