/*
 * Hosts a PanelContent in a dialog whose window sits at the bottom edge or bottom-end corner and
 * takes the content's panel width and height. showWithContent stores the side and content, applies
 * the window layout, then sets the content view. show applies the same layout again after the base
 * show, so showWithContent must run first or the non-null assertions throw.
 */
package com.alrivik.feature.player.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.alrivik.feature.player.panel.tab.PanelContent
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.ui.prodialog.ProDialog

class ContentDialog(context: Context) : ProDialog(context) {
    private var showFrom: ShowFrom? = null
    private var dialogContent: PanelContent? = null

    private fun applyWindowLayout(showFrom: ShowFrom) {
        val window = getWindow() ?: return
        val attributes = window.getAttributes()
        // Bottom docks along the bottom edge, and any other ShowFrom docks at the bottom-end
        // corner, which is bottom-right in left-to-right layouts. The window background is
        // transparent so only the panel's own drawable shows over the 65% dim.
        if (showFrom == ShowFrom.Bottom) {
            attributes.gravity = Gravity.BOTTOM
        } else {
            attributes.gravity = Gravity.END or Gravity.BOTTOM
        }
        attributes.width = dialogContent!!.getPanelWidth()
        attributes.height = dialogContent!!.getPanelHeight()
        window.setWindowAnimations(R.style.dialog_pushpop)
        attributes.dimAmount = 0.65f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setAttributes(attributes)
        setCanceledOnTouchOutside(true)
    }

    override fun show() {
        super.show()
        val showFrom = this.showFrom!!
        applyWindowLayout(showFrom)
    }

    fun showWithContent(showFrom: ShowFrom, dialogContent: PanelContent) {
        this.showFrom = showFrom
        this.dialogContent = dialogContent
        applyWindowLayout(showFrom)
        setContentView(dialogContent.getContentView(), LinearLayout.LayoutParams(dialogContent.getPanelWidth(), dialogContent.getPanelHeight()))
    }
}
