package com.norveza.platform.renlaria

import android.view.View
import com.bririlin.browser.R

/** The close mark on the custom cover slot: drops the custom picture and shows the add item again. */
class CustomCoverCloseListener(private val page: CommunityRenlaRiaPage) : View.OnClickListener {

    override fun onClick(v: View?) {
        page.customBitmap = null
        page.customItemView?.setImageBitmap(null)
        page.customItemViewBg?.visibility = View.GONE
        page.customItemText?.setTextColor(page.context.resources.getColor(R.color.CO1))
        page.customItemViewWithClose?.visibility = View.GONE
        page.addCoverItemView?.visibility = View.VISIBLE
    }
}
