package com.alrivik.chat_native.dialog

import android.text.style.BackgroundColorSpan

/** Marks the highlighted part of a related document's text with [color] behind it. */
class HighlightBackgroundSpan(color: Int) : BackgroundColorSpan(color)
