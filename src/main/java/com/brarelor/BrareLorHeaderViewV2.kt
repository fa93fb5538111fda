/*
 * Builds a transparent editor header bar in code, with a rounded back button on the left and a
 * right-aligned row holding a publish-template icon and a save button. The row and icon come from
 * companion factories behind lazy delegates, and init reads both, so they exist before any setter
 * runs. While loading mode is on, a save tap shows a wait toast and is refused instead of reaching
 * the caller's listener.
 */
package com.brarelor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cms.CmsConfig
import com.talvovex.view.SaveButtonView
import com.bririlin.browser.R
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.toast.ToastManager
import dimen.DimenUtil
import dimen.rdp as w
import app.stat.EditorStatTracker

class BrareLorHeaderViewV2 constructor(context: Context) : FrameLayout(context) {

    private val publishTemplateIvLazy: Lazy<ImageView> = lazy { createPublishTemplateIv(context) }
    private val publishTemplateIv: ImageView by publishTemplateIvLazy

    private val rightContainerLazy: Lazy<LinearLayout> = lazy { createRightContainer(context) }
    private val rightContainer: LinearLayout by rightContainerLazy

    /**
     * Set only through setLoadingMode and read on each save tap, so toggling it takes effect
     * without rebinding the save listener.
     */
    private var loading: Boolean = false
    private var backView: View? = null
    private var saveButton: SaveButtonView? = null

    /**
     * Multiplies by screen density and truncates toward zero: 12dp at density 2.75 gives 33 px,
     * and 32dp at density 2.625 gives 84 px.
     */
    private fun dpToPx(dp: Number): Int {
        return (dp.toFloat() * resources.displayMetrics.density).toInt()
    }

    init {
        setBackgroundColor(Color.TRANSPARENT)

        // The 32dp rounded, stroked square is added to this header first, centered vertically with
        // a 12dp left margin, and the back icon is then centered inside it.
        val backContainer = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dpToPx(16).toFloat()
                setColor(ColorResolver.resolveColor("ai_editor_panel"))
                setStroke(DimenUtil.dpToPx(0.5f), ColorResolver.resolveColor("ai_editor_black10"))
            }
            val params =
                LayoutParams(
                    dpToPx(32),
                    dpToPx(32)
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = dpToPx(12)
                }
            this@BrareLorHeaderViewV2.addView(
                this, params
            )
        }
        // The icon is set as the view's background, not its image, so it stretches to fill the
        // 24dp bounds given below.
        backView = ImageView(context).apply {
            background =  com.alrivik.ui.resource.ResourceUtil.getIconDrawable("brarelor_head_back.png", "Icon_Black")
        }
        // back
        backContainer.addView(
            backView,
            LayoutParams(dpToPx(24), dpToPx(24)).apply {
                gravity = Gravity.CENTER
            })

        saveButton = SaveButtonView(context).apply {
            layoutParams = LayoutParams(dpToPx(76), dpToPx(32)).apply {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                rightMargin = 12.w
            }
        }
        rightContainer.apply {
            addView(publishTemplateIv)
            addView(saveButton)
        }
        addView(rightContainer)

    }

    companion object {
        fun createRightContainer(context: Context): LinearLayout {
            return LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams =
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    }
            }
        }

        fun createPublishTemplateIv(context: Context): ImageView {
            return ImageView(context).apply {
                layoutParams = LayoutParams(32.w, 32.w).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    marginEnd = 16.w
                }
                setPadding(8.w, 8.w, 0.w, 8.w)

                // Visibility is decided once, when the icon is created, so a later change to the
                // CMS flag does not show or hide an existing header.
                if (CmsConfig.getBoolean("cms_as_quick_export", false)) {
                    visibility = VISIBLE
                } else {
                    visibility = GONE
                }

                this.setImageDrawable(
                    MellaZoIconUtil.tint(
                        com.alrivik.ui.resource.ResourceUtil.getDrawable(R.drawable.ase_template_upload_icon),
                        "Icon_Black"
                    )
                )
            }
        }
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun setLoadingMode(isLoading: Boolean) {
        this.loading = isLoading
    }

    /**
     * The listener is attached to the 24dp icon only, so taps on the 4dp border of the 32dp
     * container around it are not delivered.
     */
    fun setOnBackClickListener(listener: OnClickListener) {
        backView?.setOnClickListener(listener)
    }

    fun setOnSaveClickListener(b: SaveButtonView.SaveClickListener) {
        // On each tap, the VIP stat is reported first when isVip is true, even if the tap is then
        // blocked. While loading, the tap shows the wait toast and returns false without calling
        // b. Otherwise it returns b's result.
        saveButton?.setOnSaveButtonClickListener(object : SaveButtonView.SaveClickListener {
            override fun onSaveClick(isVip: Boolean): Boolean {
                if (isVip) {
                    EditorStatTracker.reportMoreClick()
                }
                if (loading) {
                    ToastManager.getInstance().showToast("尚未生成完，请耐心等待...", 0)
                    return false
                }
                return b.onSaveClick(isVip)
            }
        })
    }

    fun setPublishTemplateClick(listen: OnClickListener) {
        publishTemplateIv.setOnClickListener(listen)
    }
}
