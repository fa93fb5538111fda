/*
 * Keeps a process-wide weak reference to the latest WelcomeView without keeping it alive.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import java.lang.ref.WeakReference

object WelcomeViewRef {
    private var welcomeViewRef: WeakReference<WelcomeView> = WeakReference<WelcomeView>(null)

    fun holdWelcomeView(welcomeView: WelcomeView) {
        welcomeViewRef = WeakReference(welcomeView)
    }
}
