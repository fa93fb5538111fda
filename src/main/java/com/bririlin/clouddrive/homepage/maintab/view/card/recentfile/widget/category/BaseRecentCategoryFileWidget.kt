/*
 * Base layout for a recent-files category entry: a vertical stack of a header row and a content
 * container, with a 16dp bottom margin. Subclasses fill contentContainer themselves and call
 * buildCategoryCommonHeader to rebuild the header with a category label and, optionally, a
 * relative time. The time label is kept in timeTv, so a TimeRefresh payload that carries a
 * RecentFilesModel can rewrite its text in place. refresh re-applies the grey text colour to the
 * header's labels.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.PayloadBindable
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileItemView2
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import app.recentfiles.RefreshPayload
import app.clouddrive3.TimeFormatter
import app.clouddrive3.addViewSuppressed
import app.clouddrive3.endLayoutSuppress
import util.DimenUtil

abstract class BaseRecentCategoryFileWidget(context: Context) : LinearLayout(context),
    RecentFileItemView2, PayloadBindable {

    private lateinit var headerView: LinearLayout
    protected lateinit var contentContainer: LinearLayout
    /**
     * Stays null until a header is built with showTime set, so time refreshes do nothing before
     * then.
     */
    private var timeTv: TextView? = null

    init {
        orientation = LinearLayout.VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                0, 0, 0, DimenUtil.dpToPx(16f)
            )
        }

        // The header starts horizontal; buildCategoryCommonHeader switches it to vertical, which
        // puts the time label under the title.
        headerView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            )
        }

        contentContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            )
        }

        addViewSuppressed(headerView)
        addViewSuppressed(contentContainer)
        endLayoutSuppress()
    }

    /**
     * Only a TimeRefresh payload whose data is a RecentFilesModel has an effect. The new text
     * comes from that model's eventTime, not from the time given when the header was built; every
     * other payload or data type is ignored.
     */
    override fun onEvent(
        payload: RefreshPayload,
        data: Any
    ) {
        when (payload) {
            is RefreshPayload.TimeRefresh -> {
                if (data is RecentFilesModel) {
                    if (timeTv != null) {
                        timeTv?.text = TimeFormatter.formatRelativeTime(data.eventTime)
                    }

                }
            }

            else -> {}
        }

    }

    /**
     * Clears the header first, so repeated calls replace the header rather than stacking labels.
     * fileType becomes the title text and defaults to empty, and time is used only when showTime
     * is true.
     */
    protected fun buildCategoryCommonHeader(
        showTime: Boolean = false,
        time: Long,
        fileType: String = ""
    ) {
        headerView.removeAllViews()
        headerView.orientation = LinearLayout.VERTICAL

        // Replaces the layout params from init, adding a 10dp gap between the header and the
        // content.
        headerView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        ).apply {
            setMargins(
                0, 0, 0, DimenUtil.dpToPx(10)
            )
        }

        val headerTitle = TextView(context).apply {
            text = fileType
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                setMargins(
                    0,
                    0,
                    0,
                    DimenUtil.dpToPx(5f)
                )
            }
        }
        headerView.addViewSuppressed(headerTitle)

        // Without showTime no time label is added, and timeTv is not reassigned.
        if (showTime) {
            timeTv = TextView(context).apply {
                text = TimeFormatter.formatRelativeTime(time)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                setTextColor(ResourceUtil.getColor("Text_Grey2"))
            }
            headerView.addViewSuppressed(timeTv!!)
        }

        // Releases the suppression once the title and any time label have been added.
        headerView.endLayoutSuppress()
    }

    /**
     * Walks only the header's direct children and recolours each android.widget.TextView; content
     * rows are left to subclasses.
     */
    override fun refresh() {
        for (i in 0 until headerView.childCount) {
            val child = headerView.getChildAt(i)
            if (child is android.widget.TextView) {
                child.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            }
        }
    }
}
