/*
 * Inflates the download page's bottom bar, colors its labels and icons, and forwards taps on its
 * four rows to a single BarCallback. Until setOnBarClickListener is called, taps are dropped by
 * the null-safe calls. The owner pushes free and total storage text into the tip line through
 * updateStoreTip.
 */
package com.alrivik.feature.downloadpage.normaldownload.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

class DownloadPageBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var barListener: BarCallback? = null
    private val storeTipView: TextView

    init {
        // Attaching the layout to this view has to come first, since every findViewById below
        // looks up views from it.
        View.inflate(context,R.layout.download_page_bottom_bar,this)
        setBackgroundColor(ResourceUtil.getColor("default_button_gray"))
        findViewById<LinearLayout>(R.id.ll_add_task).let {
            // The whole row takes the tap, not just the icon; icons are loaded by file name
            // through ResourceUtil.
            it.setOnClickListener(::onAddTaskClick)
            findViewById<ImageView>(R.id.iv_add_task).setImageDrawable(ResourceUtil.getDrawable("bookmark_add.svg"))
        }
        findViewById<LinearLayout>(R.id.ll_cloud_download).let {
            it.setOnClickListener(::onCloudDownloadClick)
            findViewById<ImageView>(R.id.iv_cloud_download).setImageDrawable(ResourceUtil.getDrawable("download_bar_cloud_download.png"))
        }
        findViewById<LinearLayout>(R.id.ll_quark_clean).let {
            it.setOnClickListener(::onQuarkCleanClick)
            findViewById<ImageView>(R.id.iv_quark_clean).setImageDrawable(ResourceUtil.getDrawable("download_bar_quark_clean.png"))
        }
        findViewById<LinearLayout>(R.id.ll_download_setting).let {
            it.setOnClickListener(::onSettingClick)
            findViewById<ImageView>(R.id.iv_download_setting).setImageDrawable(ResourceUtil.getDrawable("download_bar_setting.svg"))
        }
        // Assigned here because the property is a val with no initializer, and updateStoreTip
        // writes to it later.
        storeTipView = findViewById<TextView>(R.id.tv_download_store_tip).apply {
            setTextColor(ResourceUtil.getColor("default_commentstext_gray"))
        }
        listOf<TextView>(
            findViewById(R.id.tv_add_task),
            findViewById(R.id.tv_cloud_download),
            findViewById(R.id.tv_quark_clean),
            findViewById(R.id.tv_download_setting)
        ).forEach {
            it.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        }
    }

    /**
     * The View parameter is unused and exists only so the method reference matches
     * OnClickListener.
     */
    private fun onCloudDownloadClick(view: View) {
        barListener?.onCloudDownload()
    }

    private fun onQuarkCleanClick(view: View) {
        barListener?.onQuarkClean()
    }

    private fun onAddTaskClick(view: View) {
        barListener?.onAddTask()
    }

    private fun onSettingClick(view: View) {
        barListener?.onSetting()
    }

    /**
     * Both sizes are inserted, already formatted, into the string resource in the order available,
     * then total.
     */
    fun updateStoreTip(availableSize: String, totalSize: String) {
        storeTipView.text = resources.getString(R.string.download_store_tip, availableSize, totalSize)
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnBarClickListener(l: BarCallback) {
        barListener = l
    }

    interface BarCallback {

        fun onAddTask()

        fun onQuarkClean()

        fun onCloudDownload()

        fun onSetting()
    }
}
