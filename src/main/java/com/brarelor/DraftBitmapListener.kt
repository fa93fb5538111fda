/*
 * Turns a Glide bitmap into image bytes for the current draft: when the bitmap arrives it is
 * JPEG-encoded in memory and passed to DraftSession.importImageBytes under the imgKey from the
 * draft's current data. Both callbacks first check InstrumentAPI for their index and, if it is
 * supported, hand the call to surgeonFlag and return its result.
 */
package com.brarelor

import android.graphics.Bitmap
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import java.io.ByteArrayOutputStream

internal class DraftBitmapListener(private val draft: DraftSession) : RequestListener<Bitmap> {

    /**
     * Returning true tells Glide the failure is handled, so the target's own failure callback is
     * not run.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this, e, model, target, isFirstResource)) as Boolean
        }
        return true
    }

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        val dataModel = resource
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            return surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this, dataModel, model, target, dataSource, isFirstResource)) as Boolean
        }
        // A null bitmap imports nothing but still returns true.
        if (dataModel != null) {
            val stream = ByteArrayOutputStream()
            // Quality 90 is on the 0 to 100 JPEG scale, and the whole bitmap is encoded into
            // memory before the import.
            dataModel.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            val bytes = stream.toByteArray()

            val imageLayerName = draft.getCurrentDraftData().imgKey

            draft.importImageBytes(imageLayerName, bytes)

            try {
                stream.close()
            } catch (e: Exception) {
            }
        }

        return true
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
