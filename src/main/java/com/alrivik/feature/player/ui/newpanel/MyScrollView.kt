package com.alrivik.feature.player.ui.newpanel

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The scrolling body of the video player's setting panels (declared in their layouts). The
 * panels ask it whether it can still scroll before they take a drag for themselves.
 */
class MyScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ScrollView(context, attrs, defStyleAttr)
