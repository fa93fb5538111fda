/*
 * Hides the Office tab's skeleton page by setting it to GONE when the attached animation ends,
 * including when the animation is cancelled.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class SkeletonHideListener(private val page: OfficeTabPage) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        page.officeTabSkeletonPage.visibility = View.GONE
    }
}
