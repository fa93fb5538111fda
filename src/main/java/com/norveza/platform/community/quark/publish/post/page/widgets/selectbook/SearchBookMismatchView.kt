/*
 * Shows a card for a searched book with no match, made of a title and a button that inserts the
 * book name into the post. setMismatchInfo stores the info, logs an exposure event and draws the
 * button. updateButtonState chooses between an active state, whose click inserts the text, and a
 * finished state, whose click does nothing; the choice follows the info's isHasAddInsertText flag.
 * The click sets that flag on the shared info object, so the finished state stays after redraws.
 * While the view is attached, skin changes re-color the title, the button and the stroked
 * background; the listener is registered on attach and removed on detach.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook

import android.content.Context
import android.graphics.LightingColorFilter
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.SearchBookMismatchInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.TextWidget
import locator.ServiceLocator
import b60.SkinAware
import app.service.api.EventService

class SearchBookMismatchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * The listener receives the name already wrapped in 《》, not the raw insertText.
     */
    interface OnSearchBookMismatchInfoInsertCallBack {
        fun onMismatchInfoInsert(insertText: String)
    }

    /**
     * The field is null until setMismatchInfo is called, and updateButtonState does nothing while
     * it is null.
     */
    private var mismatchInfo: SearchBookMismatchInfo? = null

    private var mOnAddButtonClickListener: OnSearchBookMismatchInfoInsertCallBack? = null

    private val titleWidget: TextWidget
    private val buttonWidget: TextWidget

    init {
        View.inflate(context, R.layout.qk_search_book_mismatch_view, this)
        titleWidget = findViewById(R.id.tv_title)
        buttonWidget = findViewById(R.id.tv_button)
    }

    /**
     * Both branches draw a 12dp icon with LightingColorFilter(0xFF000000, color). Multiplying by
     * zero clears the icon's RGB and then adds the color, so every pixel takes that color and
     * keeps its own alpha.
     */
    private fun updateButtonState() {
        val realMismatchInfo = mismatchInfo ?: return
        if (realMismatchInfo.isHasAddInsertText) {
            buttonWidget.text = realMismatchInfo.finishButtonText
            buttonWidget.setTextColor(context.resources.getColor(R.color.CO3))
            val leftDrawable = resources.getDrawable(R.drawable.icon_add_mismatch_finish)
            val color = context.resources.getColor(R.color.CO3)
            val lightingColorFilter = LightingColorFilter(0xFF000000.toInt(), color)
            leftDrawable.colorFilter = lightingColorFilter
            leftDrawable.setBounds(0, 0, DensityUtils.dipToPx(context, 12f), DensityUtils.dipToPx(context, 12f))
            buttonWidget.setCompoundDrawables(leftDrawable, null, null, null)
            buttonWidget.compoundDrawablePadding = DensityUtils.dipToPx(context, 2f)
            // This replaces the listener set in the active state, so a finished button ignores
            // clicks.
            buttonWidget.setOnClickListener {
                //Nothing
            }
        } else {
            buttonWidget.text = realMismatchInfo.buttonText
            buttonWidget.setTextColor(context.resources.getColor(R.color.CO10))
            val leftDrawable = resources.getDrawable(R.drawable.icon_add_mismatch_unfinish)
            val color = context.resources.getColor(R.color.CO10)
            val lightingColorFilter = LightingColorFilter(0xFF000000.toInt(), color)
            leftDrawable.colorFilter = lightingColorFilter
            leftDrawable.setBounds(0, 0, DensityUtils.dipToPx(context, 12f), DensityUtils.dipToPx(context, 12f))
            buttonWidget.setCompoundDrawables(leftDrawable, null, null, null)
            buttonWidget.compoundDrawablePadding = DensityUtils.dipToPx(context, 2f)
            buttonWidget.setOnClickListener {
                // The insert runs only when ClickUtils.isFastClick() returns true and insertText
                // is not blank.
                if (ClickUtils.isFastClick()) {
                    val insertText = realMismatchInfo.insertText
                    if (!insertText.isNullOrBlank()) {
                        // The flag is set and the button is redrawn before the listener is
                        // notified, so the button already shows the finished state. Because the
                        // flag is stored on the info object, passing the same object to
                        // setMismatchInfo again keeps the button finished.
                        realMismatchInfo.isHasAddInsertText = true
                        updateButtonState()
                        val finalInsertText = handleInsertText(realMismatchInfo.insertText)
                        mOnAddButtonClickListener?.onMismatchInfoInsert(finalInsertText)
                        // The click event logs the raw insertText, not the wrapped text.
                        statSearchBookMismatchViewClick(realMismatchInfo.insertText)
                    }
                }
            }
        }
    }

    // Wraps the book name in 《》
    private fun handleInsertText(originText: String?): String {
        // Example: "Dune" becomes "《Dune》", "《Dune" becomes "《Dune》", and a blank or null input
        // becomes "".
        if (originText.isNullOrBlank()) {
            return ""
        }
        var finalInsertText = originText
        if (!finalInsertText.startsWith("《")) {
            finalInsertText = "《$finalInsertText"
        }
        if (!finalInsertText.endsWith("》")) {
            finalInsertText = "$finalInsertText》"
        }
        return finalInsertText
    }

    /**
     * Logs one click event on page_new_post, with book_name as its only parameter.
     */
    private fun statSearchBookMismatchViewClick(bookName: String) {
        val eventService: EventService = ServiceLocator.getService(EventService::class.java)
        eventService.trackClick(
            "page_new_post",
            "page_new_post",
            "page_new_post_booklist_addname_only_btn_clk",
            HashMap<String, String>().apply {
                put("book_name", bookName)
            }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        // The current skin is applied at once on attach, because skin changes that happen while
        // the view is detached are not received.
        onSkinChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * Every call logs a new exposure event, even when the same info is set again.
     */
    fun setMismatchInfo(mismatchInfo: SearchBookMismatchInfo) {
        this.mismatchInfo = mismatchInfo
        titleWidget.text = mismatchInfo.title
        val insertText = mismatchInfo.insertText
        val eventService: EventService = ServiceLocator.getService(EventService::class.java)
        eventService.trackExposure(
            "page_new_post",
            "page_new_post",
            "page_new_post_booklist_addname_only_btn_expose",
            HashMap<String, String>().apply {
                put("book_name", insertText)
            }
        )
        updateButtonState()
    }

    fun setOnAddMismatchButtonClickListener(listener: OnSearchBookMismatchInfoInsertCallBack?) {
        this.mOnAddButtonClickListener = listener
    }

    /**
     * The button state is redrawn as well, so its colors follow the new skin. The card background
     * is a 0.5dp CO8 stroke around CO5 fill, with 8dp corners.
     */
    override fun onSkinChanged() {
        val titleColor = context.resources.getColor(R.color.CO1)
        titleWidget.setTextColor(titleColor)
        updateButtonState()
        val bgColor = context.resources.getColor(R.color.CO5)
        val strokeWidth = DensityUtils.dipToPx(context, 0.5f)
        val strokeColor = context.resources.getColor(R.color.CO8)
        val radius = DensityUtils.dipToPx(context, 8f)
        val btnDrawable =
            SkinHelper.createStrokedDrawable(
                bgColor,
                strokeWidth,
                strokeColor,
                radius.toFloat()
            )
        background = btnDrawable
    }
}
