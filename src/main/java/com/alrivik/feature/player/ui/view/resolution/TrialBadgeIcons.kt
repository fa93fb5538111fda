package com.alrivik.feature.player.ui.view.resolution

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.audio.trial.ResolutionTrialState
import app.audio.trial.TrialStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.isStudyActivityTrialRight
import com.alrivik.ui.resource.ResourceUtil

/**
 * The trial badge of the resolution lists. The full-screen player hands in the playing item's
 * resolution trial state and whether its trial entry is offered ([update], [refresh]); the lists
 * read here whether trial badges apply and which resolution is being tried.
 */
object TrialBadgeIcons {
    @Volatile
    private var trialState = ResolutionTrialState()

    @Volatile
    private var entryOffered = false

    /** [isRetrial]: the trial entry of the item is offered again. */
    fun update(state: ResolutionTrialState, isRetrial: Boolean) {
        trialState = state
        entryOffered = isRetrial
    }

    fun refresh(state: ResolutionTrialState, trialEntry: Boolean) {
        update(state, trialEntry)
    }

    /** Trial badges apply while the trial entry is offered or a resolution trial runs. */
    val isActive: Boolean
        @JvmName("isTrialBadgeActive") get() = entryOffered || trialState.status is TrialStatus.Active

    fun isActive(): Boolean = isActive

    /** Whether [resolutionName] is the resolution of the trial running now. */
    fun isCurrentTrial(resolutionName: String?): Boolean {
        val state = trialState
        return state.status is TrialStatus.Active && !resolutionName.isNullOrEmpty() &&
            resolutionName == state.targetName
    }

    /** Trial rows carry the SVIP corner, as the trial right always did in the resolution list. */
    fun getBadgeDrawable(): Drawable = ResourceUtil.getDrawable("cloud_oblenex_label_svip.png")

    /**
     * Shows the badge in [view]: a study activity trial still on offer ([right] is its right)
     * carries the limited-free corner, any other trial the trial badge.
     */
    fun bindBadge(view: ImageView, right: String?) {
        view.setImageDrawable(
            if (isStudyActivityTrialRight(right)) {
                ResourceUtil.getDrawable("cloud_oblenex_label_free_limit.png")
            } else {
                getBadgeDrawable()
            }
        )
    }
}
