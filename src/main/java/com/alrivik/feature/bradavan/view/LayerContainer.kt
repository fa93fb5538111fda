/*
 * Builds the viewer's view stack in its constructor: one page model per picture feeds the pager's
 * adapter, then the native or h5 function layer is pinned to the bottom, then the animation layer
 * covers everything. The starting page comes from the entry parameters, and each shown page is
 * reported to the adapter and to the shared view model as index and count. The entry animation is
 * created last, once every layer is in place.
 */
package com.alrivik.feature.bradavan.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.FuncLayerType
import com.alrivik.feature.bradavan.anim.AnimLayer
import com.alrivik.feature.bradavan.model.PageVModel
import com.alrivik.feature.bradavan.view.function.BottomToolbar
import com.alrivik.feature.bradavan.view.web.WebLayer

/**
 * The layers of the picture viewer, bottom to top: the pager of pictures, the function layer
 * (native toolbar or h5 page) and the layer the entry animation draws in. The entry animation is
 * created for this container.
 */
@SuppressLint("ViewConstructor")
class LayerContainer(
    context: Context,
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel
) : FrameLayout(context) {
    val viewPager: ViewPager = ViewPager(context)
    val animLayer: AnimLayer = AnimLayer(context)
    private val pageVModels: List<PageVModel>
    private val pagerAdapter: ImagePagerAdapter

    init {
        setBackgroundColor(Color.BLACK)
        // A null picture list gives an empty pager.
        pageVModels = bradaVanContext.picInfoList?.map {
            PageVModel(bradaVanVModel, it, bradaVanVModel.scope, bradaVanContext.imageLoader)
        } ?: emptyList()
        pagerAdapter = ImagePagerAdapter(pageVModels, ImagePageViewCreator(context))
        viewPager.adapter = pagerAdapter
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Any type other than H5 gets the native bottom toolbar.
        val functionLayer = if (bradaVanContext.funcLayerType == FuncLayerType.H5) {
            WebLayer(context, bradaVanContext, bradaVanVModel)
        } else {
            BottomToolbar(context, bradaVanContext, bradaVanVModel)
        }
        addView(functionLayer, LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        })

        // Added last so it draws above both the pager and the function layer.
        addView(animLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onPageShown(position)
            }
        })
        // Clamps the entry index into the page range: with 5 pages an index of 7 becomes 4, and
        // with no pages both bounds are 0.
        val startIndex = (bradaVanContext.animParams?.index ?: 0).coerceIn(0, (pageVModels.size - 1).coerceAtLeast(0))
        if (pageVModels.isNotEmpty()) {
            viewPager.setCurrentItem(startIndex, false)
            // Reports the start page directly instead of relying on the pager's listener to do so.
            onPageShown(startIndex)
        }
        // Created after all layers are added, so the animation can work on this container and draw
        // in the animation layer.
        bradaVanVModel.entryAnimVModel.createAnim(this, animLayer)
    }

    private fun onPageShown(position: Int) {
        pagerAdapter.setCurrentIndex(position)
        // The pair is the shown position and the total number of pages.
        bradaVanVModel.setPicIndex(Pair(position, pageVModels.size))
    }
}
