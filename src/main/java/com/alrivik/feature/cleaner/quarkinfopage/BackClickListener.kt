package com.alrivik.feature.cleaner.quarkinfopage

import android.view.View
import com.alrivik.ui.widget.TitleBar

/** The cleaning page's title bar: its back button (the left menu) closes the page. */
class BackClickListener(private val window: CleanQuarkInfoWindow) : TitleBar.TitleBarListener {

    override fun onLeftMenuClick(titleBar: TitleBar?, view: View?, item: TitleBar.LeftMenuItem?) {
        window.onWindowExitEvent(false)
    }

    override fun onRightMenuClick(titleBar: TitleBar?, view: View?, item: TitleBar.RightMenuItem?) {
        // The cleaning page's title bar has no right menu.
    }
}
