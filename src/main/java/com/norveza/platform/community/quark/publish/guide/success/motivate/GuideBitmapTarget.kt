/*
 * Receives the guide's background bitmap from Glide and turns it into a modal dialog. On failure
 * the callback gets false. On success it binds a PublishSuccessMotivateDialogView, wraps it in a
 * PlatformDialog and hooks the view's onClose to dismiss. It then reports true and records an
 * exposure event tagged with the entry type and module id.
 */
package com.norveza.platform.community.quark.publish.guide.success.motivate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norveza.platform.widgets.dialog.PlatformDialog
import platform.SQMobilePlatform
import app.service.api.EventService

class GuideBitmapTarget(
    private val context: Context,
    private val guide: PublishSuccessMotivateGuide,
    private val callback: ((successful: Boolean) -> Unit)?
) : SimpleTarget<Bitmap>() {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        callback?.invoke(false)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val view = PublishSuccessMotivateDialogView(context)
        view.bind(guide, resource)
        val dialog = PlatformDialog.Builder(context).apply {
            setCustomView(view)
            setMessageTopMargin(0)
            setBackgroundColor(Color.TRANSPARENT)
            setButtonStyle(2)
            setFullWidth(false)
        }.build()
        dialog.apply {
            show()
            // With outside touches and back both disabled, only the view's onClose path, from the
            // close icon or a scheme click, can dismiss the dialog.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        view.onClose = {
            dialog.dismiss()
        }
        callback?.invoke(true)

        val moduleId = guide.moduleId
        val args = HashMap<String, String>(2)
        // Entry 1 maps to a post-success label and 2 to a comment-success label; any other value
        // leaves publish_type out of args.
        when (guide.entry) {
            1 -> args["publish_type"] = "发帖成功"
            2 -> args["publish_type"] = "评论成功"
        }
        if (!moduleId.isNullOrEmpty()) {
            args["act_id"] = moduleId
        }
        SQMobilePlatform.getService(EventService::class.java).trackExposure(
            "page_virtual",
            "page_virtual",
            "page_virtual_publish_success_wnd_expose",
            args
        )
    }
}
