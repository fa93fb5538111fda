/*
 * Shows a dialog whose inflated explanation layout sits in a new row of the base dialog. A confirm
 * button dismisses it. The dialog recolours itself on skin changes and reports an exposure event
 * each time it is shown. The skin listener is registered when the dialog attaches to a window and
 * removed when it detaches, so updates arrive only while it is on screen. onThemeChange also runs
 * once during construction, so colours are set before the first show.
 */
package novel.cache.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import novel.reader.track.ReadPageTracker
import reader.ReaderHost
import b60.SkinAware

class CacheDescriptionDialog(context: Context, private val mReaderApp: ReaderHost) :
    BaseProDialog(context), SkinAware {

    private lateinit var mTvTitle: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mTvConfirm: TextView

    init {
        val view = layoutInflater.inflate(
            R.layout.layout_web_novel_cache_remain_explain_dialog,
            null
        )
        addNewRow().addView(view)

        mTvTitle = view.findViewById(R.id.tv_title)
        mTvContent = view.findViewById(R.id.tv_content)
        mTvConfirm = view.findViewById(R.id.tv_confirm)
        // The dialog is its own click listener, so taps on the confirm button are routed through
        // onClick below.
        mTvConfirm.setOnClickListener(this)

        // This must run after the three views are assigned. onThemeChange reads those lateinit
        // fields and would throw if it ran earlier.
        onThemeChange()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerListener(context, this)
    }

    override fun onClick(v: View) {
        // The base handling runs first. After that, only the confirm button's id closes the
        // dialog.
        super.onClick(v)
        if (v.id == R.id.tv_confirm) {
            dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterListener(context, this)
    }

    override fun onThemeChange() {
        super.onThemeChange()
        mTvTitle.setTextColor(ResourceUtil.getColor("Text_Black"))
        mTvContent.setTextColor(ResourceUtil.getColor("Text_Black"))
        // One 12dp radius is used for all four corners of the confirm button background.
        val radius = DimenUtils.dpToPx(12f)
        mTvConfirm.setTextColor(ResourceUtil.getColor("Icon_White"))
        mTvConfirm.background = ResourceUtil.createRoundDrawable(
            radius, radius, radius, radius,
            ResourceUtil.getColor("Icon_Black"),
        )
        // The root background takes 24dp for its first two corner radii and 0 for the last two,
        // filled with the page background colour.
        mRoot.background = ResourceUtil.createRoundDrawable(
            DimenUtils.dpToPx(24f), DimenUtils.dpToPx(24f), 0, 0,
            ResourceUtil.getColor("OnPage_Bg_White"),
        )
    }

    override fun show() {
        // Tracking runs after the base show. It builds SPM parameters for the dialog and reports
        // them together with the reader's current book info.
        super.show()
        val readBookInfo = mReaderApp.getCurrentBookInfo()
        val spmParams = hashMapOf<String, String>()
        ReadPageTracker.addSpmParams(
            spmParams,
            "web_novel_cache_description_dialog", "show"
        )
        ReadPageTracker.reportPageExposeWithBook(
            readBookInfo, "web_novel_cache_description_dialog_show",
            spmParams
        )
    }

}
