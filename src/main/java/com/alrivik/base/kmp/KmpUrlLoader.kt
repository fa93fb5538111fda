package com.alrivik.base.kmp

import analytics.UrlLoader

/** The shared code's url loader: it opens urls in a web window, as [KmpWebNavigator] does. */
class KmpUrlLoader : UrlLoader {

    private val navigator = KmpWebNavigator()

    override fun loadUrl(s: String) {
        navigator.loadUrl(s)
    }
}
