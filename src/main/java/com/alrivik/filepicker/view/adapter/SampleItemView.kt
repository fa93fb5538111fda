/*
 * Shows a sample picture in the album grid: the inherited thumbnail cell plus a small caption
 * badge in its top-end corner. bind overrides the parent's version without calling it, so only
 * SampleData loads an image, from its imageUrl. The badge styling is applied again on every bind,
 * whatever the model. This subclass has its own patch hook, separate from AlbumItemView's, so the
 * same ids here refer to different methods.
 */
package com.alrivik.filepicker.view.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.alrivik.filepicker.model.BaseItemViewModel
import com.alrivik.filepicker.model.SampleData
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class SampleItemView(context: Context) : AlbumItemView(
    context
) {
    private val tvTitle: AppCompatTextView = AppCompatTextView(context)

    /**
     * Runs after AlbumItemView's init, so the badge is added last and draws above the image and
     * the outline.
     */
    init {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            surgeonFlag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this))
        } else {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            val pd = ResourceUtil.densityDpi
            val paddingH = DimenUtil.dpToPxI(7f)
            val paddingV = DimenUtil.dpToPxI(5f)
            tvTitle.setPadding(paddingH, paddingV, paddingH, paddingV)
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            tvTitle.text = "示例图片"
            // The badge sits in the top-end corner, inset 6dp from the top and end, with 7dp × 5dp
            // padding around 10dp text.
            layoutParams.gravity = Gravity.END or Gravity.TOP
            layoutParams.setMargins(0, DimenUtil.dpToPxI(6f), DimenUtil.dpToPxI(6f), 0)
            addView(tvTitle, layoutParams)
        }
    }

    override fun bind(data: BaseItemViewModel) {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            surgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, data))
            return
        }
        if (data is SampleData) {
            bindSampleData(data)
        }
        val surgeonFlagTheme = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlagTheme, "3")) {
            surgeonFlagTheme!!.`surgeon$dispatch`("3", arrayOf<Any?>(this))
        } else {
            val pd = ResourceUtil.densityDpi
            val r = DimenUtil.dpToPxI(4f)
            // Rounded 4dp black fill with white text; alpha 0.5 fades the whole badge, text
            // included, to half opacity.
            tvTitle.background = ResourceUtil.getRoundCornerDrawable(r, r, r, r, ResourceUtil.getColor("Default_Black100"))
            tvTitle.setTextColor(ResourceUtil.getColor("Default_White100"))
            tvTitle.alpha = 0.5f
        }
    }

    private fun bindSampleData(sampleData: SampleData) {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "5")) {
            surgeonFlag!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, sampleData))
        } else {
            // Center crop is requested twice, through the options and the transform call; the
            // image view comes from getIvImage because ivImage is private to the parent.
            val requestOptions = RequestOptions.centerCropTransform()
            Glide.with(getIvImage())
                .load(sampleData.imageUrl)
                .apply(requestOptions)
                .transform(CenterCrop())
                .into(getIvImage())
            val title = sampleData.title
            // A null or empty title keeps the text the badge already had: the default from init,
            // or the previous item's title on a recycled view.
            if (!title.isNullOrEmpty()) {
                tvTitle.text = sampleData.title
            }
        }
    }

    fun getTvTitle(): AppCompatTextView {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as AppCompatTextView
        }
        return tvTitle
    }

    companion object {
        // Hot-patch hook: each method first offers its call to a patch under its id.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
