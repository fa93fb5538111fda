/*
 * Builds the content of a dropdown menu that lists chat models plus an optional recommendation
 * row, and shows it in a PopupWindow below an anchor view. setModels rebuilds one row per model:
 * the picked model is drawn in blue with no click handler, and every other row calls onItemClick.
 * The view keeps the last models and recommendation so that onThemeChanged can reapply the
 * background, divider color and row colors. showMenu creates the view and connects the caller's
 * callbacks so that a selection or recommendation tap also dismisses the popup. It then posts the
 * sizing and display to the anchor's message queue.
 */
package com.alrivik.chat_native.switchmodel

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import app.chat.util.setFontWeight
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import device.ScreenInfo
import modelmenu.MenuPopupBinding
import modelmenu.ModelItemBinding
import util.DimenUtil

class QCChatModelsMenuPopupWindow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ThemeAware {
    private val binding: MenuPopupBinding
    /**
     * Both click callbacks are assigned by showMenu. They stay null when the view is used on its
     * own, and taps then do nothing.
     */
    var onRcmdItemClick: (() -> Unit)? = null
    var onItemClick: ((QWChatModelItem) -> Unit)? = null

    init {
        // The layout is inflated straight into this FrameLayout, so the binding's root becomes its
        // child.
        binding = MenuPopupBinding.inflate(LayoutInflater.from(context), this, true)
        // The background drawable is picked by night mode at creation time. onThemeChanged repeats
        // the same choice later.
        setBackgroundResource(
            if (ResourceUtil.isNightMode()) {
                R.drawable.bg_qc_radius_16_background_pop_night
            } else {
                R.drawable.bg_qc_radius_16_background_pop
            }
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The shadow color setters exist only from Android P onward. Older versions keep the
            // default shadow.
            outlineAmbientShadowColor = Color.argb(64, 0, 0, 0)
            outlineSpotShadowColor = Color.argb(64, 0, 0, 0)
        }
        binding.modelContainer.apply {
            // Dividers are drawn only between rows, as a 0.5dp rectangle in the theme's Line
            // color.
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ShapeDrawable(RectShape()).apply {
                intrinsicHeight = DimenUtil.dpToPx(0.5f)
                paint.color = ResourceUtil.getColorByName("Line")
            }
        }
    }

    fun setModels(models: List<QWChatModelItem>, rcmd: QWChatModelRcmd?) {
        this.models = models
        this.rcmd = rcmd
        // Clearing first makes repeat calls, such as the one from onThemeChanged, replace the rows
        // instead of appending to them.
        binding.modelContainer.removeAllViews()
        models.forEach { model ->
            val item = ModelItemBinding.inflate(LayoutInflater.from(context), this, false)
            item.tvModelCode.text = model.modelCode
            item.tvDescribe.text = model.describe
            // The tag shows the changeType text. A null or empty value hides the tag with GONE, so
            // it takes no space.
            if (!model.changeType.isNullOrEmpty()) {
                item.tvNewTag.text = model.changeType
                item.tvNewTag.visibility = View.VISIBLE
            } else {
                item.tvNewTag.visibility = View.GONE
            }
            if (model.picked) {
                item.tvModelCode.setTextColor(ResourceUtil.getColorByName("Quark_Blue"))
                item.tvDescribe.setTextColor(ResourceUtil.getColorByName("Quark_Blue"))
                item.ivPicked.visibility = View.VISIBLE
                // The picked model gets no click handler, so tapping it neither calls onItemClick
                // nor dismisses the popup.
                item.root.setOnClickListener(null)
            } else {
                item.tvModelCode.setTextColor(ResourceUtil.getColorByName("Default_Black100"))
                item.tvDescribe.setTextColor(ResourceUtil.getColorByName("Default_Grey50"))
                // INVISIBLE keeps the check mark's layout space, so unpicked rows are laid out
                // like the picked one.
                item.ivPicked.visibility = View.INVISIBLE
                item.root.setOnClickListener {
                    onItemClick?.invoke(model)
                }
            }
            binding.modelContainer.addView(item.root)
        }
        binding.includeRcmd.run {
            // The recommendation row shows only when rcmd exists and has a non-empty title.
            // Otherwise it is GONE.
            if (rcmd != null && !rcmd.title.isNullOrEmpty()) {
                root.visibility = View.VISIBLE
                tvTitle.setTextColor(ResourceUtil.getColorByName("Default_Black100"))
                val gray50Color = ColorStateList.valueOf(ResourceUtil.getColorByName("Default_Grey50"))
                tvRcmdDesc.setTextColor(gray50Color)
                ivArrow.imageTintList = gray50Color
                divider.setBackgroundColor(
                    ResourceUtil.getColorByName("Line")
                )
                tvTitle.text = rcmd.title
                tvTitle.setFontWeight(600)
                root.setOnClickListener {
                    onRcmdItemClick?.invoke()
                }
            } else {
                root.visibility = View.GONE
            }
        }
    }

    /**
     * These hold the last input passed to setModels, so onThemeChanged can rebuild the rows with
     * the new theme colors.
     */
    private var models: List<QWChatModelItem> = emptyList()
    private var rcmd: QWChatModelRcmd? = null

    override fun onThemeChanged() {
        setBackgroundResource(
            if (ResourceUtil.isNightMode()) {
                R.drawable.bg_qc_radius_16_background_pop_night
            } else {
                R.drawable.bg_qc_radius_16_background_pop
            }
        )
        binding.modelContainer.dividerDrawable = ShapeDrawable(RectShape()).apply {
            intrinsicHeight = DimenUtil.dpToPx(0.5f)
            paint.color = ResourceUtil.getColorByName("Line")
        }
        // Rows are rebuilt only after models were set. With an empty list the container is left as
        // it is.
        if (models.isNotEmpty()) {
            setModels(models, rcmd)
        }
    }

    companion object {
        fun showMenu(
            context: Context,
            anchor: View,
            models: List<QWChatModelItem>?,
            rcmd: QWChatModelRcmd?,
            onShow: () -> Unit,
            onDismiss: () -> Unit,
            onItemClick: (QWChatModelItem) -> Unit,
            onRcmdClick: (QWChatModelRcmd?) -> Unit
        ): QCChatModelsMenuPopupWindow? {
            // A null or empty model list yields no popup, no callbacks and a null return.
            if (models.isNullOrEmpty()) {
                return null
            }
            val popupWindowContent = QCChatModelsMenuPopupWindow(context)
            popupWindowContent.setModels(models, rcmd)
            // The true argument makes the popup focusable, and its size is replaced later by the
            // measured values.
            val popupWindow = PopupWindow(
                popupWindowContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
            )

            popupWindow.isOutsideTouchable = true
            popupWindow.isTouchable = true
            popupWindow.elevation = 24f
            // A selection runs the caller's callback first, then dismisses the popup and shows a
            // success toast. The dismissal also fires onDismiss through the listener set below.
            popupWindowContent.onItemClick = { model ->
                onItemClick(model)
                popupWindow.dismiss()
                ToastManager.getInstance().showToast("模型切换成功", Toast.LENGTH_SHORT)
            }
            popupWindowContent.onRcmdItemClick = {
                onRcmdClick(rcmd)
                popupWindow.dismiss()
            }
            popupWindow.setOnDismissListener {
                onDismiss()
            }
            // Sizing and showing are posted to the anchor's queue, so they run later. onShow below
            // therefore runs before the popup appears on screen.
            anchor.post {
                var popupWidth = ResourceUtil.screenWidth
                popupWindowContent.run {
                    val paddingLeft = DimenUtil.dpToPx(16f)
                    val paddingRight = DimenUtil.dpToPx(16f)
                    // The width is the display width minus 16dp on each side, capped at 400dp. For
                    // example, a 360dp-wide display gives 328dp, and a 600dp display is capped at
                    // 400dp.
                    popupWidth = ScreenInfo.displayMetrics.widthPixels - paddingLeft - paddingRight
                    popupWidth = popupWidth.coerceAtMost(DimenUtil.dpToPx(400))
                    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY)
                    val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    measure(widthMeasureSpec, heightMeasureSpec)
                    popupWindow.width = measuredWidth
                    // The content is measured at that exact width with unbounded height. The
                    // window height is then capped at 512dp, however many rows there are.
                    popupWindow.height = measuredHeight.coerceAtMost(DimenUtil.dpToPx(512))
                }
                val anchorLocation = IntArray(2)
                anchor.getLocationOnScreen(anchorLocation)

                // This offset centers the popup horizontally under the anchor. A 100px anchor with
                // a 300px popup gives an xOff of -100.
                val xOff = (anchor.width - popupWindow.width) / 2
                popupWindow.showAsDropDown(anchor, xOff, 0) // 在anchor下方水平居中显示
            }
            onShow()
            return popupWindowContent
        }
    }
}
