package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep

/** The navigation part of a Poi, kept as the payload gives it; nothing reads into it yet. */
@Keep
class Navi
