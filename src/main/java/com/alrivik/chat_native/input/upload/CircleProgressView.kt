package com.alrivik.chat_native.input.upload

import android.content.Context
import android.util.AttributeSet

/**
 * The upload progress ring of the chat's file cards (declared in their layouts): the player's
 * progress ring, with its max, position, arc, colours and start angle.
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : com.alrivik.feature.audio.player.controller.floatpage.imp.CircleProgressView(context, attrs, defStyleAttr)
