/*
 * Builds and shows a dialog around a SelectBookView that the caller supplies, with the settings
 * held in a SelectBookParams. showSelectBookDialog first copies the limit, the state view, the
 * selection mode and the preselected books into the view and refreshes it. It then sends each
 * event from the view to params.callbacks, and passes the dialog along with selection events. When
 * the dialog is dismissed, it resets the view, notifies the callbacks and removes the view from
 * its parent, so the same view can be shown again. A view that still has a parent is never shown,
 * and back-key handling is left to the view.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook

import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import com.bravadex.android.templates.data.Books
import com.norveza.platform.widgets.dialog.PlatformDialog
import stateview.StateView

object AiModelConfigManager {

    /**
     * A plain holder the caller fills in before each call. selectBookView is required and
     * callbacks may be null, in which case events are dropped.
     */
    class SelectBookParams {
        var selectBookBlock: Boolean = false
        var selectBookLimit: Int = 1
        var selectedBooks: List<Books>? = null
        var callbacks: SelectBookCallbacks? = null
        var stateView: StateView? = null
        var selectBookView: SelectBookView? = null
    }

    @JvmStatic
    fun showSelectBookDialog(context: Context, params: SelectBookParams, utFromTag: String) {
        val selectBookView = params.selectBookView ?: return
        // A view that still has a parent is normally still inside an open dialog. Adding it to a
        // second container would throw, so the call does nothing.
        if (selectBookView.parent != null) {
            return
        }
        val dialogBuilder = PlatformDialog.Builder(context)
        dialogBuilder.setCustomView(params.selectBookView)
        dialogBuilder.setMessageTopMargin(0)
        dialogBuilder.setTopMargin(0)
        dialogBuilder.setBottomMargin(0)
        dialogBuilder.setFullWidth(false)
        // The dialog is built before the listeners below, because each of them captures mDialog.
        val mDialog = dialogBuilder.build()
        selectBookView.setSelectBookLimit(params.selectBookLimit)
        selectBookView.setStateView(params.stateView)
        // A limit of 1 switches to single-select mode; a limit of 3, for example, keeps
        // multi-select.
        selectBookView.setSingleSelectMode(params.selectBookLimit == 1)
        selectBookView.selectedBook = params.selectedBooks
        selectBookView.refreshData()
        selectBookView.setUtFromTag(utFromTag)
        selectBookView.setSelectBookBlock(params.selectBookBlock)
        selectBookView.setCloseCallback(object : SelectBookView.AiBookCloseCallback {
            override fun onCloseView(booksList: MutableList<Books?>?) {
                if (mDialog != null && mDialog.isShowing) {
                    mDialog.dismiss()
                }
            }
        })
        selectBookView.setSelectBookCallback(object :
            SelectBookFragment.SelectBookFragmentCallback {

            override fun onBooksSelected(fromPage: String, books: List<Books>?) {
                params.callbacks?.onBooksSelected(mDialog, fromPage, books)
            }

            override fun onBooksUnSelected(fromPage: String, bookId: String) {
                params.callbacks?.onBooksUnSelected(fromPage, bookId)
            }

            override fun onClickSelectBookView(fromPage: String) {
                params.callbacks?.onClickSelectBookView(fromPage)
            }

        })

        selectBookView.setOnSelectBookBlockInsertCallBack(object :
            SelectBookView.OnSelectBookBlockInsertCallBack {
            // The block-insert path has no source page, so it reports an empty fromPage.
            override fun onBooksSelected(booksList: MutableList<Books>?) {
                params.callbacks?.onBooksSelected(mDialog, "", booksList)
            }
        })

        selectBookView.setOnSearchBookMismatchInfoInsertCallBack(object :
            SearchBookMismatchView.OnSearchBookMismatchInfoInsertCallBack {
            override fun onMismatchInfoInsert(insertText: String) {
                params.callbacks?.onClickSearchBarInsertKeyword(insertText)
            }
        })

        // The view is reset and the callbacks are notified first. The view is then removed from
        // its parent so that a later showSelectBookDialog call gets past the parent check.
        mDialog.setOnDismissListener {
            selectBookView.reset()
            params.callbacks?.onDismiss(mDialog)
            if (selectBookView.parent != null) {
                val parent = selectBookView.parent as ViewGroup
                parent.removeView(selectBookView)
            }
        }
        mDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes the key and stops the dialog's own back handling. On key
                // down, back is consumed only while search results are shown. On the other
                // actions, the view's handleBackPressed decides.
                return@setOnKeyListener when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        selectBookView.isSearchResultShown
                    }

                    else -> {
                        selectBookView.handleBackPressed()
                    }
                }
            }
            return@setOnKeyListener false
        }

        mDialog.show()
    }

}
