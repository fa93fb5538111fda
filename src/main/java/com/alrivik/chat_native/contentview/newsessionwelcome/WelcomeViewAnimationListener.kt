/*
 * Hides the welcome view's content layout once an animation ends, unless the view model's current
 * welcome state reports content items; start and repeat events are ignored.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.view.animation.Animation
import com.alrivik.chat_native.contentview.newsession.WelcomeState
import app.chat.util.hide

class WelcomeViewAnimationListener(val welcomeView: WelcomeView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        // A current UI state that is not a WelcomeState throws ClassCastException here.
        val hasPaaItems = (welcomeView.newSessionVM.uiStateFlow.value as WelcomeState).hasContentItems()
        if (!hasPaaItems) {
            welcomeView.contentLayout.hide()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}
