/*
 * Builds a PDF tab page in code: a vertical layout with a RecyclerView of PDF items above a
 * fixed-height bar holding an export button. The adapter is fed from the store, since each
 * itemIdList emission submits its list. exportStatus emissions go to PdfSecondaryCollector
 * together with this page. Tapping the button dispatches ExportPDFAssetAction to the same store.
 * Both collections are launched in lifecycleScope from init, so they start as soon as the page is
 * constructed.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import com.bririlin.scank.feature.lanvovio.ExportPDFAssetAction
import com.bririlin.scank.feature.lanvovio.helper.ItemIdList
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.ui.resource.ResourceUtil
import ui.drawable.ShapeDrawables
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import pdf.PdfAdapter
import util.DimenUtil

/**
 * PDF tab页
 */
@SuppressLint("ViewConstructor")
class PDFTabPage(context: Context, parentLifecycle: Lifecycle, private val store: Store<LanvoVioState>) : BaseItemLifeCycleView(context, parentLifecycle) {

    /**
     * Assigned inside init while the RecyclerView is built. The itemIdList collector uses it, so
     * it must be set before that collection starts, and the order inside init ensures this.
     */
    lateinit var pdfAdapter: PdfAdapter

    init {
        setBackgroundColor(Color.parseColor("#FFF1F2F8"))
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Height 0 with weight 1 lets the list take all the vertical space left over after the
            // 72dp bottom bar.
            addView(RecyclerView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1f
                ).apply {
                    ResourceUtil.dimenBase
                    topMargin = DimenUtil.dpToPx(3f)
                    bottomMargin = DimenUtil.dpToPx(3f)
                }
                // Children and padding are not clipped, so items can draw into the 2dp top and
                // bottom padding set below.
                clipChildren = false
                clipToPadding = false
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL,false)
                pdfAdapter =  PdfAdapter(store)
                adapter = pdfAdapter
                // Keeps up to three off-screen item views cached. Fixed size tells RecyclerView
                // that adapter changes do not alter its own size.
                setItemViewCacheSize(3)
                setHasFixedSize(true)
                setPadding(0, DimenUtil.dpToPx(2f), 0, DimenUtil.dpToPx(2f))
            })
            // The bottom bar is a 72dp white strip with a centered 46dp rounded blue button and
            // 14dp margins on each side.
            addView(FrameLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(72f))
                setBackgroundColor(Color.WHITE)
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46f)).apply {
                        marginStart = DimenUtil.dpToPx(14f)
                        marginEnd = DimenUtil.dpToPx(14f)
                        gravity = Gravity.CENTER
                    }
                    gravity = Gravity.CENTER
                    setBackgroundDrawable(ShapeDrawables.createRoundRect(0xFF0D53FF.toInt(), 8f))
                    addView(ImageView(context).apply {
                        setImageResource(R.drawable.icon_detail_export)
                        setColorFilter(Color.WHITE)
                        layoutParams = LinearLayout.LayoutParams(
                            DimenUtil.dpToPx(16f),
                            DimenUtil.dpToPx(16f)
                        )
                    })
                    addView(TextView(context).apply {
                        text = ResourceUtil.getString(R.string.Asset_Edit_ExportPdf)
                        // The size is in pixels converted from 14dp, so unlike sp it does not
                        // follow the user's font scale.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f).toFloat())
                        setTextColor(Color.WHITE)
                        typeface = Typeface.DEFAULT_BOLD
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ).let {
                            it.marginStart = DimenUtil.dpToPx(4f)
                            it
                        }
                    })
                    // The whole rounded row is the click target, not just the icon or the text.
                    setOnClickListener(this@PDFTabPage::exportPdf)
                })
            })
        })
        // Each emission replaces the adapter's list through submitList, using the list held inside
        // ItemIdList.
        lifecycleScope.launch {
            FlowCollectHelper.collectFlow(store.state.map { it.itemIdList }, FlowCollector<ItemIdList> {
                pdfAdapter.submitList(it.list)
            })
        }
        lifecycleScope.launch {
            FlowCollectHelper.collectFlow(store.state.map { it.exportStatus }, PdfSecondaryCollector(this@PDFTabPage))
        }
    }

    /**
     * 导出pdf
     */
    private fun exportPdf(v: View) {
        // Every tap dispatches a new action, and nothing here blocks repeated taps while an export
        // is running.
        store.dispatch(ExportPDFAssetAction())
    }
}
