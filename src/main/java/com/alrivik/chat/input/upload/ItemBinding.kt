package com.alrivik.chat.input.upload

import theme2.ThemeObserver

/**
 * An item view of the upload list that follows the chat theme: the view holders hand it the new
 * theme type. One thing under two names; the theme code names it [ThemeObserver].
 */
typealias ItemBinding = ThemeObserver
