/*
 * Reports stats for the AI camera crop page: one exposure when the page is bound, and one click
 * per tracked button. Every event is filed under the same page name with the ai_camera argument,
 * and its params are built from the crop context at the time of the call.
 */
package com.alrivik.feature.aichat.crop

import app.camera.contract.StatEvent
import com.alrivik.business.stat.StatAgent

/** Click stats of the AI camera crop page's buttons, each with the page's params. */
object CropTracker {
    private const val PAGE = "page_chat_camera_crop"

    /**
     * The button name is appended to the page's id prefix, so confirm ends the id with .confirm.
     */
    private fun click(context: CropContext, name: String) {
        StatAgent.onClick(StatEvent.ofWithArg(PAGE, name, "a2s0k.quark_chat_camera_crop.$name", "ai_camera"), CropStatParams.build(context))
    }

    /** The page opened with [context]. */
    @JvmStatic
    fun bind(context: CropContext) {
        StatAgent.onExposure(StatEvent.ofWithArg(PAGE, "crop_show", "a2s0k.quark_chat_camera_crop.show", "ai_camera"), CropStatParams.build(context))
    }

    @JvmStatic
    fun trackConfirm(context: CropContext) = click(context, "confirm")

    @JvmStatic
    fun trackReset(context: CropContext) = click(context, "reset")

    @JvmStatic
    fun trackRotate(context: CropContext) = click(context, "rotate")

    @JvmStatic
    fun trackComplete(context: CropContext) = click(context, "complete")

    @JvmStatic
    fun trackCancel(context: CropContext) = click(context, "cancel")
}
