/*
 * Glide target for one icon image of a PlayerActivityEntryView. Several targets for the same entry
 * share the cancelled flag and the pending counter through Ref holders. The first failure hides
 * the whole view and reports it once, and the last success makes the view visible. Every callback
 * first checks that the target is still in the view's iconTargets list, so callbacks from a
 * superseded load have no effect.
 */
package com.alrivik.feature.player.ui.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.clouddrive.CloudDriveHelper
import kotlin.jvm.internal.Ref

/**
 * 活动入口图标的加载回调
 */
internal class EntryIconTarget(
    private val entryView: PlayerActivityEntryView,
    private val cancelled: Ref.BooleanRef,
    private val imageView: ImageView,
    private val pendingCount: Ref.IntRef
) : CustomTarget<Drawable>() {

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {
        val view = entryView
        // Only the first failure among sibling targets passes the shared flag check; it clears
        // currentRequest, hides the view and calls onIconLoadFailed once.
        if (view.iconTargets.contains(this)) {
            if (!cancelled.element) {
                cancelled.element = true
                view.currentRequest = null
                view.visibility = View.GONE
                view.tipsData?.let {
                    view.onIconLoadFailed(it)
                }
            }
        }
    }

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        val view = entryView
        if (view.iconTargets.contains(this) && !cancelled.element) {
            imageView.setImageDrawable(resource)
            // The counter is shared by every target of one entry. With 3 icons, the view is shown
            // only after the third success, and an earlier failure sets cancelled so later
            // successes are ignored.
            pendingCount.element--
            if (pendingCount.element == 0) {
                val tipsData = view.tipsData
                if (tipsData != null) {
                    // Null parts are dropped before joining, so a missing subtitle leaves only the
                    // parsed text with no trailing separator.
                    view.contentDescription = listOfNotNull(
                        CloudDriveHelper.fromHtmlWithDin(tipsData.text),
                        tipsData.subtitle
                    ).joinToString("，")
                    view.visibility = View.VISIBLE
                    view.onEntryShown(tipsData, true)
                }
            }
        }
    }
}
