/*
 * A Glide transformation that blurs a bitmap with the RenderScript intrinsic Gaussian blur below
 * Android 12 (API 31, S), and on newer versions returns the input unchanged. transform picks the
 * branch by SDK level and delegates to blur. equals, hashCode and updateDiskCacheKey all derive
 * from radius alone, so Glide caches and reuses results per radius. Each method first checks
 * InstrumentAPI.support with its own index; if that is supported, it hands its arguments to
 * surgeonFlag's dispatch instead of running its body.
 */
package com.talvovex.publish.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 模糊变换：Android 12 以下使用 RenderScript 模糊，更高版本原图返回
 */
class BlurTransformation2(
    private val context: Context,
    private val radius: Float,
) : BitmapTransformation() {

    override fun equals(other: Any?): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            return surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this, other)) as Boolean
        }
        // Equality ignores context, so two instances with the same radius are interchangeable for
        // Glide's caches; this must stay consistent with hashCode and updateDiskCacheKey.
        return other is BlurTransformation2 && other.radius == radius
    }

    override fun hashCode(): Int {
        if (InstrumentAPI.support(surgeonFlag, "5")) {
            return surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this)) as Int
        }
        // Built from the same string as updateDiskCacheKey, so radius 10f hashes
        // "BlurBitmapTransformation10.0".
        return "BlurBitmapTransformation${radius}".hashCode()
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            return surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this, pool, toTransform, outWidth, outHeight)) as Bitmap
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The input is returned as is, and outWidth and outHeight are ignored on both paths.
            return toTransform
        }
        return blur(toTransform, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this, messageDigest))
            return
        }
        messageDigest.update("BlurBitmapTransformation${radius}".toByteArray(Key.CHARSET))
    }

    private fun blur(input: Bitmap, radius: Float): Bitmap {
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            return surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this, input, radius)) as Bitmap
        }
        var renderScript: RenderScript? = null
        return try {
            // The copy is a mutable ARGB_8888 bitmap, which matches the U8_4 element used by the
            // script and leaves input untouched.
            val output = input.copy(Bitmap.Config.ARGB_8888, true)
            renderScript = RenderScript.create(context)
            val inAlloc = Allocation.createFromBitmap(renderScript, output)
            val outAlloc = Allocation.createTyped(renderScript, inAlloc.type)
            val blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            // The intrinsic accepts radii only in (0, 25], so larger values are capped (40f
            // becomes 25f). A value of 0 or below is passed through and ends in the catch.
            blur.setRadius(radius.coerceAtMost(25f))
            blur.setInput(inAlloc)
            blur.forEach(outAlloc)
            outAlloc.copyTo(output)
            output
        } catch (exception: Exception) {
            Log.e("BlurTransformation", "RenderScript blur failed", exception)
            // On any failure the original bitmap is returned, so the image shows unblurred instead
            // of failing the load.
            input
        } finally {
            // This runs on both paths; renderScript is still null if the failure happened before
            // create.
            renderScript?.destroy()
        }
    }

    companion object {
        // 热修复分发入口，支持对应方法序号时调用转交给它
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
