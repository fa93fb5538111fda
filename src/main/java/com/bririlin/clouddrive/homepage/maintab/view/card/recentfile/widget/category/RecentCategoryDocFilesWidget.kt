/*
 * Lays out a card of recent documents as rows in contentContainer, with two files in each
 * double-item row and one file in a single-item row. bindModel builds the shared header and
 * rebuilds the rows. Each row's data is bound later through post rather than during the build
 * loop. onEvent and refresh only look at the direct children of the container, so they reach only
 * the rows added by the most recent bind.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentCardModel
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentCardRenderer
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileItemView2
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.PayloadBindable
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category.RecentCategoryDocDoubleFileItemView
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category.RecentCategoryDocFileItemView
import dimen.DimenUtils
import app.recentfiles.RefreshPayload
import app.clouddrive3.addViewSuppressed
import app.clouddrive3.endLayoutSuppress

class RecentCategoryDocFilesWidget(context: Context) : BaseRecentCategoryFileWidget(context), RecentCardRenderer {

    /**
     * Each child row that implements PayloadBindable gets the payload and data, and other children
     * are skipped.
     */
    override fun onEvent(payload: RefreshPayload, data: Any) {
        for (i in 0 until contentContainer.childCount) {
            val childView = contentContainer.getChildAt(i)
            if (childView is PayloadBindable) {
                childView.onEvent(payload, data)
            }
        }
    }

    override fun bindModel(model: RecentCardModel) {
        // Old rows are cleared first, so binding a new model replaces the rows instead of adding
        // to them.
        contentContainer.removeAllViews()
        buildCategoryCommonHeader(false, model.eventTime(), model.headerInfo())
        contentContainer.removeAllViews()
        val fileList = model.files()
        val size = fileList.size
        // Files are shown two per row; with an odd count the last file gets a row of its own.
        if (size == 1) {
            // A single file gets one single-item row, and the row is added with plain addView.
            val view = RecentCategoryDocFileItemView(context)
            val list = arrayListOf(fileList[0])
            if (list.isNotEmpty()) {
                view.post { RecentCategoryDocFileItemView.bind(list, view) }
            }
            contentContainer.addView(view)
        } else if (size % 2 == 0) {
            // An even count, including zero, which adds no rows, is split into pairs. For example,
            // 4 files give 2 rows, built from subList(0,2) and subList(2,4).
            for (i in 0 until size / 2) {
                val view = RecentCategoryDocDoubleFileItemView(context)
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Only the last pair row skips the 10dp bottom gap, so no space is left under the
                // final row.
                if (i != size / 2 - 1) {
                    layoutParams.setMargins(0, 0, 0, DimenUtils.dpToPx(10))
                }
                view.layoutParams = layoutParams
                val list = fileList.subList(i * 2, i * 2 + 2)
                if (list.isNotEmpty() && list.size >= 2) {
                    view.post { RecentCategoryDocDoubleFileItemView.bind(view, list) }
                }
                // Pair rows go in through addViewSuppressed, and the loop is followed by the
                // matching endLayoutSuppress call.
                contentContainer.addViewSuppressed(view)
            }
            contentContainer.endLayoutSuppress()
        } else {
            // With an odd count of at least 3, every pair row gets the bottom margin because a
            // single row follows. For example, 5 files give pairs (0,1) and (2,3), and then file 4
            // goes alone.
            for (i in 0 until size / 2) {
                val view = RecentCategoryDocDoubleFileItemView(context)
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(0, 0, 0, DimenUtils.dpToPx(10))
                view.layoutParams = layoutParams
                val list = fileList.subList(i * 2, i * 2 + 2)
                if (list.isNotEmpty() && list.size >= 2) {
                    view.post { RecentCategoryDocDoubleFileItemView.bind(view, list) }
                }
                contentContainer.addViewSuppressed(view)
            }
            // The leftover file is taken with last(), which is the one index that size/2 pairs
            // never cover.
            val view = RecentCategoryDocFileItemView(context)
            val list = arrayListOf(fileList.last())
            if (list.isNotEmpty()) {
                view.post { RecentCategoryDocFileItemView.bind(list, view) }
            }
            contentContainer.addViewSuppressed(view)
        }
        contentContainer.endLayoutSuppress()
    }

    /**
     * Only children that are RecentFileItemView2 are refreshed, and this happens before the base
     * refresh runs.
     */
    override fun refresh() {
        for (i in 0 until contentContainer.childCount) {
            val view = contentContainer.getChildAt(i)
            if (view is RecentFileItemView2) { view.refresh() }
        }
        super.refresh()
    }
}
