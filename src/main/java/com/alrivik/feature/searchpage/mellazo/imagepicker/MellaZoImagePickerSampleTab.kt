/*
 * Shows the sample images from SampleImageConfig in a two-column vertical grid and passes a tapped
 * sample to onSampleClickListener. The adapter is built around an empty list that the init block
 * fills afterwards and then reports as a single inserted range.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.searchpage.cms.SampleImageConfig
import com.alrivik.filepicker.model.ImageSearchSampleConfig
import util.DimenUtil

class MellaZoImagePickerSampleTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Reads the listener at click time, so a listener set after construction still gets
         * clicks. A null listener drops the click.
         */
        private fun dispatchSampleClick(
            tab: MellaZoImagePickerSampleTab,
            item: ImageSearchSampleConfig.SampleItem
        ) {
            tab.onSampleClickListener?.invoke(item)
        }
    }

    var onSampleClickListener: ((ImageSearchSampleConfig.SampleItem) -> Unit)? = null
    private lateinit var sampleItems: List<ImageSearchSampleConfig.SampleItem>

    init {
        val sampleList = arrayListOf<ImageSearchSampleConfig.SampleItem>()
        val recyclerView = RecyclerView(context)
        // sampleList is filled only after the adapter and grid are wired. The insert notification
        // at the end tells the adapter about the new rows.
        val sampleAdapter = AttachmentComponent(sampleList)
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = sampleAdapter
        // With no item animator, the initial rows appear without an insert animation.
        recyclerView.itemAnimator = null
        recyclerView.setPadding(
            DimenUtil.toPx(1.0f),
            0,
            DimenUtil.toPx(10.0f),
            DimenUtil.toPx(10.0f)
        )
        addView(
            recyclerView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        sampleAdapter.setOnItemClick { dispatchSampleClick(this, it) }

        val sampleItemList = SampleImageConfig.getSamples()
        sampleList.addAll(sampleItemList)
        // The range starts at 0 because the list was empty before, so five samples notify
        // positions 0 to 4.
        sampleAdapter.notifyItemRangeInserted(0, sampleItemList.size)
    }
}
