/*
 * Category widget that lists a model's files one row per file under a header that shows the
 * category name and no time. onItemSelected rebuilds everything from the selected model, giving
 * each row a 12dp gap below it except the last, and binds each row later on its own message queue.
 * Payload events and theme refreshes are forwarded to rows that implement the matching interfaces,
 * and refresh then recolours the header through the base class.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category

import android.content.Context
import android.view.ViewGroup
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.CategoryFilesBinder
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.PayloadBindable
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentDocAssembleFileModel
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileItemView2
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category.RecentCategoryCommonFilesItemView
import app.recentfiles.RefreshPayload
import app.clouddrive3.addViewSuppressed
import app.clouddrive3.endLayoutSuppress
import util.DimenUtil

class RecentCategoryCommonFilesWidget(context: Context) : BaseRecentCategoryFileWidget(context),
    CategoryFilesBinder {

    /**
     * Fully replaces the base handling and does not call super, so the header gets no time update
     * here; each event reaches only content rows that are PayloadBindable.
     */
    override fun onEvent(payload: RefreshPayload, data: Any) {
        for (i in 0 until contentContainer.childCount) {
            val child = contentContainer.getChildAt(i)
            if (child is PayloadBindable) {
                child.onEvent(payload,data)
            }
        }
    }

    /**
     * Rebuilds the widget from scratch on each selection, so old rows never linger when a
     * different model is chosen.
     */
    override fun onItemSelected(model: RecentDocAssembleFileModel) {
        contentContainer.removeAllViews()
        buildCategoryCommonHeader(false, model.eventTime, model.categoryName)
        contentContainer.removeAllViews()

        val files = model.fileModels
        files.forEachIndexed { index, fileModel ->
            val itemView = RecentCategoryCommonFilesItemView(context)

            // Each row is bound to a one-element list holding only its own file model.
            val fileInfoList = arrayListOf(fileModel)
            if (fileInfoList.isNotEmpty()) {
                // Posting defers binding until the row's message queue runs, after this loop has
                // added every row and released layout suppression.
                itemView.post {
                    RecentCategoryCommonFilesItemView.bindModel(
                        fileInfoList,
                        itemView
                    )
                }
            }

            val params = ViewGroup.MarginLayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            )
            // Only rows before the last get the 12dp bottom margin: with three files, rows 0 and 1
            // get it and row 2 gets none, so there is no trailing gap.
            if (index != files.lastIndex) {
                params.setMargins(
                    0,
                    0,
                    0,
                    DimenUtil.dpToPx(12)
                )
            }
            itemView.layoutParams = params

            contentContainer.addViewSuppressed(itemView)
        }
        // Releases the suppression once, after all rows have been added.
        contentContainer.endLayoutSuppress()
    }

    /**
     * Rows refresh first, then super recolours the header labels.
     */
    override fun refresh() {
        for (i in 0 until contentContainer.childCount) {
            val child = contentContainer.getChildAt(i)
            if (child is RecentFileItemView2) {
                child.refresh()
            }
        }

        super.refresh()
    }
}
