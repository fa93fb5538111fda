/*
 * A bordered toolbar button with an 18dp icon centred in it. The icon is tinted blue while
 * selected and black otherwise. The view registers itself with the theme provider. onThemeChanged
 * reapplies the tint from the stored selected flag and rebuilds the rounded border background, so
 * both follow theme switches.
 */
package com.alrivik.chat_native.contentview.chatlist.msg.bottom.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.alrivik.chat.theme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import java.lang.ref.WeakReference
import chattheme.ThemeChangeListener
import chattheme.ThemeProvider

class MsgToolbarItemView(context: Context, themeManager: ThemeProvider, val type: BarType) :
    FrameLayout(context), ThemeChangeListener {

    /**
     * Kept so that onThemeChanged can reapply the matching tint after a theme switch.
     */
    private var selected: Boolean = false

    val icon: ImageView = ImageView(context)

    init {
        val params = LayoutParams(DimenUtils.dpToPx(18f), DimenUtils.dpToPx(18f))
        params.gravity = Gravity.CENTER
        addView(icon, params)
        // Clears the ViewGroup's default skip-drawing flag so the view's own drawing runs.
        setWillNotDraw(false)
        // Passed as a WeakReference, so this registration holds no strong reference to the view.
        themeManager.register(true, WeakReference(this))
    }


    fun setIconSelected(selected: Boolean) {
        this.selected = selected
        if (selected) {
            icon.setColorFilter(ResourceUtil.getColor("Button_Blue"))
        } else {
            icon.setColorFilter(ResourceUtil.getColor("Text_Black"))
        }
    }

    override fun onThemeChanged(theme: ThemeType) {
        if (this.selected) {
            icon.setColorFilter(ResourceUtil.getColor("Button_Blue"))
        } else {
            icon.setColorFilter(ResourceUtil.getColor("Text_Black"))
        }
        // Rebuilt on every theme change so the border and fill take the new theme's colours; the
        // 1dp and 10dp sizes are converted to pixels first.
        background = ResourceUtil.createBorderDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtils.dpToPx(1f).toFloat(),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            DimenUtils.dpToPx(10f).toFloat()
        )
    }
}
