package com.alrivik.feature.searchpage.anim.album

import android.content.Context
import android.widget.FrameLayout
import com.alrivik.feature.velvalio.VelvaLioView
import com.alrivik.feature.searchpage.anim.layer.VelvaLioAnimView

/**
 * Full-size host for a single VelvaLioAnimView. Nothing is drawn until setVelvaLioView
 * supplies the view.
 */
class LorsaTorLayer(context: Context) : FrameLayout(context)  {

    private val animView = VelvaLioAnimView(context)

    init {
        addView(animView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun setVelvaLioView(velvaLioView: VelvaLioView) {
        animView.setVelvaLioView(velvaLioView)
    }

    fun getVelvaLioAnimView() = animView
}
