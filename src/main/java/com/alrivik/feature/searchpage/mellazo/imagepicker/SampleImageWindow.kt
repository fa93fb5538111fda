/*
 * Shows a full-screen window with a header holding a close button and a title, above a two-column
 * grid of sample images from SampleImageConfig. All views are built in init, and the samples are
 * loaded once at construction. Tapping close pops the window from WindowManager2. Tapping a sample
 * pops the window first and then hands the item to onSampleClickListener, so the owner gets the
 * chosen sample after the window is gone.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.alrivik.feature.searchpage.cms.SampleImageConfig
import com.alrivik.filepicker.model.ImageSearchSampleConfig.SampleItem
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView

import util.DimenUtil

class SampleImageWindow(
    context: Context,
    private val windowManager: WindowManager2
) : AbsWindow(context) {

    private lateinit var sampleItems: List<SampleItem>
    private var closeButton: ImageView? = null
    private var titleView: TextView? = null

    /**
     * The owner sets this to receive the chosen sample; if it is null, tapping a sample still
     * closes the window but nothing receives the item.
     */
    var onSampleClickListener: ((item: SampleItem) -> Unit)? = null

    /**
     * Swipe dismissal is turned off, so the close button and sample taps are the ways this code
     * pops the window.
     */
    override fun isEnableSwipeGesture(): Boolean = false

    init {
        val listLayout = RecyclerView(context)
        val dataList = mutableListOf<SampleItem>()
        // The adapter wraps dataList itself, so the samples added to that list at the end of init
        // become visible once the insert is notified.
        val adapter = AttachmentComponent(dataList)
        // This background is replaced when applyThemeColors runs further down in init.
        setBackgroundColor(resources.getColor(R.color.white))

        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addLayer(this)

            addView(
                LinearLayout(context).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    orientation = LinearLayout.VERTICAL
                    addView(
                        FrameLayout(context).apply {
                            closeButton = ImageView(context).apply {
                                setImageDrawable(ResourceUtil.getDrawable("common_image_picker_close.png", 320))
                                // The method reference fits View.OnClickListener because
                                // onCloseClicked takes the clicked View.
                                setOnClickListener(this@SampleImageWindow::onCloseClicked)
                            }
                            // The close icon is 24dp square, set 24dp from the left and centred
                            // vertically in the 60dp header, while the title is centred in the
                            // same frame.
                            addView(
                                closeButton,
                                FrameLayout.LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f)).apply {
                                    leftMargin = DimenUtil.dp(24f)
                                    gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                                }
                            )

                            titleView = TextView(context).apply {
                                text = "示例图片"
                                setTextColor(ResourceUtil.getColor("Text_Black"))
                                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                                typeface = Typeface.DEFAULT_BOLD
                            }
                            addView(
                                titleView,
                                FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                            )
                        },
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DimenUtil.dp(60f)
                        )
                    )

                },
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            addView(
                listLayout.apply {
                    // Two columns in a vertical grid, so each cell gets half of the width left
                    // after padding.
                    layoutManager = GridLayoutManager(
                        context,
                        2
                    ).apply {
                        orientation = RecyclerView.VERTICAL
                    }
                    this.adapter = adapter
                    // Removing the item animator means the range insert at the end of init appears
                    // at once, without the default insert animation.
                    itemAnimator = null
                    // Padding is 1dp on the left, 10dp on the right and bottom, and none on top.
                    setPadding(
                        DimenUtil.dp(1f),
                        0,
                        DimenUtil.dp(10f),
                        DimenUtil.dp(10f)
                    )
                },
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            adapter.setOnItemClickListener(this@SampleImageWindow::onSampleItemClicked)
            // This must run after closeButton and titleView are assigned above, because it reaches
            // them through safe calls; run earlier, the tint and text colour would be skipped
            // without any error.
            applyThemeColors()
        }
        val samples = SampleImageConfig.getSamples()
        dataList.addAll(samples)
        // The list was empty, so the new items take positions starting at 0; for example, 6
        // samples become positions 0 to 5. An empty config notifies a count of 0 and leaves the
        // grid empty.
        adapter.notifyItemRangeInserted(0, samples.size)
    }

    private fun applyThemeColors() {
        setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"))
        // The colour filter tints the close icon to the theme icon colour.
        closeButton?.setColorFilter(ResourceUtil.getColor("default_iconcolor"))
        titleView?.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    private fun onCloseClicked(view: View) {
        windowManager.popWindow(true)
    }

    private fun onSampleItemClicked(item: SampleItem) {
        windowManager.popWindow(true)
        // The listener runs only after the window has been popped, so any window it opens goes
        // onto the stack without this one.
        onSampleClickListener?.invoke(item)
    }
}
