package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Outer frame of the tracking card (inflated from chat_ai_track_card). The holder gives it the
 * card's rounded themed background and the message long-click listener.
 */
class AiTrackContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
