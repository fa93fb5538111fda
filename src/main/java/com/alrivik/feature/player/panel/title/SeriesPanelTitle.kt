/*
 * Builds the title header of a series panel: init inflates a layout into this LinearLayout and
 * caches its child views, and setData later fills them. setData takes its text from a SeriesInfo
 * if there is one, else from a ParentDirInfo that has files and a name, else it shows a generic
 * label and hides the info row. It also decides whether the all-files entry is shown. A click on
 * that entry hands the chosen directory fid and the series to the openFid callback given to the
 * constructor.
 */
package com.alrivik.feature.player.panel.title

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.ParentDirInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SeriesInfo
import functional.BiFunction2
import java.text.SimpleDateFormat
import java.util.Date

class SeriesPanelTitle(context: Context, val openFid: BiFunction2<String?, SeriesInfo?, kotlin.Unit>) : LinearLayout(context) {
    private val titleView: TextView
    private val publishTimeView: TextView
    private val countView: TextView
    private val infoLayout: View
    private val allFileView: View
    /**
     * A non-null series always wins over parentDir, and hideAllFile = true hides the all-files
     * entry whatever the data holds.
     */
    fun setData(series: SeriesInfo?, parentDir: ParentDirInfo?, hideAllFile: kotlin.Boolean = false) {
        // Holds the fid from whichever branch fills the header; it stays null in the generic-label
        // branch.
        var dirFid: String? = null
        if (series != null) {
            infoLayout.visibility = VISIBLE
            titleView.text = series.seriesName
            // videoUpdatedAt is read as epoch milliseconds and formatted with the default locale
            // and time zone; a new formatter is built on each call.
            publishTimeView.text =
                SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                    Date(series.videoUpdatedAt)
                )
            countView.text = "共${series.fileNum}个"
            dirFid = series.dirFid
        } else {
            // Without a series, fall back to the parent directory when it has files and a name
            if (parentDir != null && parentDir.total != null && parentDir.total!! > 0 && !parentDir.parentFileName.isNullOrEmpty()) {
                titleView.text = parentDir.parentFileName
                infoLayout.visibility = VISIBLE
                // A null updatedAt leaves the publish time text null rather than formatting a
                // date.
                publishTimeView.text = parentDir.updatedAt?.let {
                    SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(it))
                }
                countView.text = "共${parentDir.total}个"
                dirFid = parentDir.parentFid
            } else {
                titleView.text = "文件列表"
                infoLayout.visibility = GONE
                publishTimeView.text = null
                countView.text = null
            }
        }
        // The entry shows when a fid was found, when there is no series at all (so the callback
        // can get two nulls), or for a backup series even without a fid. A series with an empty
        // dirFid and isBackupSeries false hides it.
        if (!hideAllFile && (!dirFid.isNullOrEmpty() || series == null || series.isBackupSeries)) {
            allFileView.visibility = VISIBLE
            // The listener is replaced on each call and captures this call's dirFid and series, so
            // a click always uses the latest data.
            allFileView.setOnClickListener {
                onDirClicked(dirFid, series, it)
            }
        } else {
            allFileView.visibility = GONE
        }
    }

    private fun onDirClicked(dirFid: String?, info: SeriesInfo?, view: View) {
        openFid.invoke(dirFid, info)
    }

    init {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.cloud_oblenex_series_pannel_title, this, true)
        titleView = rootView.findViewById(R.id.title)
        publishTimeView = rootView.findViewById(R.id.publish_time)
        countView = rootView.findViewById(R.id.count)
        infoLayout = rootView.findViewById(R.id.info_layout)
        allFileView = rootView.findViewById(R.id.all_file)
    }
}
