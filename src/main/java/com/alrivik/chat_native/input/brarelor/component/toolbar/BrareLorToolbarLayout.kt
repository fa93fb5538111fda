/*
 * Builds an input toolbar in code, with a voice icon pinned to the start edge and a horizontal row
 * of camera, pick, confirm and cancel icons gathered at the end, each a 40dp square. Confirm and
 * cancel start hidden. Callers switch their visibility and attach listeners through the layout and
 * image-view getters. No drawables are set in init, so onThemeChanged must be called before the
 * icons show anything.
 */
package com.alrivik.chat_native.input.brarelor.component.toolbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.chat_native.input.brarelor.view.AiIconLayout
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class BrareLorToolbarLayout(context: Context) : ConstraintLayout(context) {

    private val cameraLayout = AiIconLayout(context).apply { id = View.generateViewId() }
    private val confirmLayout = AiIconLayout(context).apply { id = View.generateViewId() }
    /**
     * Read once at construction, so ivConfirm always returns the view that ivIcon held at that
     * time.
     */
    private val confirmIcon = confirmLayout.ivIcon
    private val voiceLayout = AiIconLayout(context).apply { id = View.generateViewId() }
    private val voiceIcon = voiceLayout.ivIcon
    private val pickLayout = AiIconLayout(context).apply { id = View.generateViewId() }
    private val pickIcon = pickLayout.ivIcon
    private val cancelLayout = AiIconLayout(context).apply { id = View.generateViewId() }
    private val cancelIcon = cancelLayout.ivIcon

    /**
     * This value is converted once and used as both the width and height of every icon, so
     * changing it resizes all five.
     */
    private val iconSize = ResourceUtil.convertDipToPixels(40f).toInt()

    init {
        val iconContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }

        // The container fills the whole toolbar, minus 8dp end and bottom margins. Because it is
        // added before voiceLayout, the voice icon is drawn on top of it where they overlap.
        addView(iconContainer, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            setMargins(0, 0, DimenUtil.dpToPxInt(8f), DimenUtil.dpToPxInt(8f))
        })

        addView(voiceLayout,
            ConstraintLayout.LayoutParams(iconSize, iconSize).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = DimenUtil.dpToPxInt(8f)
                bottomMargin = DimenUtil.dpToPxInt(8f)
            }
        )

        // The order of these calls sets the left-to-right order in the row. Hidden (GONE) icons
        // take no space, so camera and pick sit at the end until confirm or cancel is shown.
        iconContainer.addView(cameraLayout, getIconLp())
        iconContainer.addView(pickLayout, getIconLp())
        iconContainer.addView(confirmLayout.apply { visibility = GONE }, getIconLp())
        iconContainer.addView(cancelLayout.apply { visibility = GONE }, getIconLp())

        // Swallows clicks on the toolbar background
        setOnClickListener { }
    }

    /**
     * This loads all five icons by asset name. It is needed once after construction and again
     * after every theme switch.
     */
    fun onThemeChanged() {
        cameraLayout.setImageDrawable(ResourceUtil.getColoredDrawable("chat_native_ai_camera.png"))
        pickLayout.setImageDrawable(ResourceUtil.getColoredDrawable("home_search_ai_picker.png"))
        voiceLayout.setImageDrawable(ResourceUtil.getColoredDrawable("searchpage_voice_icon_ai.png"))
        confirmLayout.setImageDrawable(ResourceUtil.getColoredDrawable("search_page_ic_send.png"))
        cancelLayout.setImageDrawable(ResourceUtil.getColoredDrawable("chat_native_editor_task_cancel.png"))
    }

    /**
     * Each call creates a new params object, so no two icons share one.
     */
    private fun getIconLp() = LinearLayout.LayoutParams(iconSize, iconSize)

    /**
     * Unlike the other iv getters, this one returns the layout itself rather than its inner image
     * view.
     */
    val ivCamera: AiIconLayout
        get(): AiIconLayout {
            return cameraLayout
        }

    val flConfirm: AiIconLayout
        get() {
            return confirmLayout
        }

    val ivConfirm: AppCompatImageView
        get() {
            return confirmIcon
        }

    val flVoice: AiIconLayout
        get() {
            return voiceLayout
        }

    val ivVoice: AppCompatImageView
        get() {
            return voiceIcon
        }

    val flPick: AiIconLayout
        get() {
            return pickLayout
        }

    val ivPick: AppCompatImageView
        get() {
            return pickIcon
        }

    val flCancel: AiIconLayout
        get() {
            return cancelLayout
        }

    val ivCancel: AppCompatImageView
        get() {
            return cancelIcon
        }

}
