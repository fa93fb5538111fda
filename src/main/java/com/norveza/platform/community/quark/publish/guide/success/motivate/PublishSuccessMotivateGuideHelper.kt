/*
 * Fetches the success guide through the operation workflow, network only, with type 3 for entry 1
 * and 5 for any other entry. It then loads the guide's background image with Glide into
 * GuideBitmapTarget, which shows the dialog. Missing or invalid data reports false to the
 * callback.
 */
package com.norveza.platform.community.quark.publish.guide.success.motivate

import android.content.Context
import com.bumptech.glide.Glide
import com.norveza.platform.operation.core.Request
import com.norveza.platform.skin.SkinHelper
import operation.OperationAction
import operation2.OperationRegistry

fun showDialog(context: Context, entry: Int, callback: ((successful: Boolean) -> Unit)?) {
    val type = if (entry == 1) 3 else 5
    val request = Request(guideKey, true).apply {
        putParam("type", type)
        setNetworkOnly(true)
    }
    OperationRegistry.createWorkFlow(request).async { result ->
        val guide = result as PublishSuccessMotivateGuide?
        if (guide == null || !guide.isValidData()) {
            callback?.invoke(false)
            return@async
        }
        guide.entry = entry
        // If the activity is no longer alive, nothing is loaded and the callback is never invoked.
        if (SkinHelper.isActivityAlive(context)) {
            Glide.with(context)
                .asBitmap()
                .load(guide.backImage)
                .into(GuideBitmapTarget(context, guide, callback))
        }
    }
}

private val guideKey = object : OperationAction<PublishSuccessMotivateGuide>("InteractFirstPubPrompt") {}
