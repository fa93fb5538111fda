/*
 * Shows an explanation dialog with a title, a text body and a confirm button, placed in a new row
 * of a BaseProDialog. Colours and rounded backgrounds come from the current skin and are set once
 * at construction and again on each theme change. The dialog listens for skin changes only while
 * it is attached to a window. Each show() also sends an exposure report for the reader's current
 * book.
 */
package app.novel.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import novel.reader.report.DalmeRiaReporter
import reader.business.ReaderBusinessController
import b60.SkinAware
import util.DimenUtil

/**
 * mReaderApp is used only in show(), to read the current book for the exposure report.
 */
class MelroLorExplainDialog(context: Context, private val mReaderApp: ReaderBusinessController) : BaseProDialog(
    context
), SkinAware {
    private val titleView: TextView
    private val contentView: TextView
    private val confirmView: TextView

    init {
        val dialogView =
            layoutInflater.inflate(R.layout.layout_web_novel_cache_remain_explain_dialog, null)
        val layout = addNewRow()
        layout.addView(dialogView)
        titleView = dialogView.findViewById(R.id.tv_title)
        contentView = dialogView.findViewById(R.id.tv_content)
        confirmView = dialogView.findViewById(R.id.tv_confirm)
        // The dialog is its own click listener, so taps on the confirm view go to onClick below.
        confirmView.setOnClickListener(this)
        // This must come after the three findViewById assignments, because onThemeChange reads
        // those views.
        onThemeChange()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration here is paired with the unregister in onDetachedFromWindow, so skin
        // callbacks only arrive while the dialog is on screen.
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onClick(v: View) {
        // The base dialog handles the click first; the dialog then dismisses only when the click
        // is on the confirm view.
        super.onClick(v)
        if (v.id == R.id.tv_confirm) {
            dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun refreshTheme() {
        super<BaseProDialog>.refreshTheme()
    }

    override fun onThemeChange() {
        super<BaseProDialog>.onThemeChange()
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        contentView.setTextColor(ResourceUtil.getColor("Text_Black"))
        confirmView.setTextColor(ResourceUtil.getColor("Icon_White"))
        // The same 12dp radius is used for all four corners of the confirm button.
        val r = DimenUtil.dpToPx(12.0f)
        confirmView.setBackground(
            ResourceUtil.createRoundRectDrawable(
                r, r, r, r,
                ResourceUtil.getColor("Icon_Black")
            )
        )
        // Only the top two corners are rounded (24dp); the bottom corners use 0, which gives a
        // panel with a flat bottom edge.
        mRoot.setBackground(
            ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f), 0, 0,
                ResourceUtil.getColor("OnPage_Bg_White")
            )
        )
    }

    override fun show() {
        super.show()
        // The book is read on each show, so the report always names the book that is open at that
        // moment.
        val book = mReaderApp.readBookInfo
        val otherParams = HashMap<String?, String?>()
        DalmeRiaReporter.addSpmParams(
            otherParams,
            "web_novel_cache_description_dialog",
            "show"
        )
        // The report is sent after super.show(), so it fires only once the dialog has been asked
        // to appear.
        DalmeRiaReporter.reportReadEventExpose(
            book,
            "web_novel_cache_description_dialog_show",
            otherParams
        )
    }
}
