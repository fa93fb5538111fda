/*
 * Draws two full-width 100dp shadow strips, one pinned to the top and one to the bottom of the
 * container, each with its own drawable background.
 */
package player.overlay

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.browser.R

class ShadowOverlay(context: Context) : BaseOverlay(context) {
    private val topShadow = View(context).also {
        it.setBackgroundResource(R.drawable.top_bg_shadow_sk_player)
    }
    private val bottomShadow = View(context).also {
        it.setBackgroundResource(R.drawable.bottom_bg_shadow_sk_player)
    }

    /**
     * Gravity on the FrameLayout params keeps each strip at its edge however tall the container
     * grows.
     */
    init {
        getContainer().addView(topShadow, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(100f).toInt()).apply {
            gravity = Gravity.TOP
        })

        getContainer().addView(bottomShadow, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(100f).toInt()).apply {
            gravity = Gravity.BOTTOM
        })
    }
}
