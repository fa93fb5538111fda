/*
 * Keeps only a weak reference to the last tracked welcome view, so each call replaces the previous
 * one without holding it in memory.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import java.lang.ref.WeakReference

object WelcomeViewTracker {
    private var weakWelcomeView: WeakReference<WelcomeView> = WeakReference(null)
    
    fun trackView(welcomeView: WelcomeView) {
        weakWelcomeView = WeakReference(welcomeView)
    }
}
