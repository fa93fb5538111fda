/*
 * Builds the file bar's view: a vertical stack of a horizontal attachment row, a suggestion row
 * and a 1dp split line, with the last two starting hidden. It owns the lists behind both adapters,
 * which the file bar component fills and empties directly and then signals with notify calls.
 * clearFiles, clearSugItems and updateSugItems report removals while the lists still hold the old
 * items, then change them. Tapping an attachment's image opens a preview over the paths in the
 * row.
 */
package com.alrivik.chat_native.input.brarelor.component.file

import app.brarelor.listener.AiChatInputBar
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.ui.resource.ResourceUtil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import perf.PerfTracker
import app.chat.report.ChatInputReporter
import util.DimenUtil

class AiFileBarLayout(
    val brareLorContext: AiChatInputBar,
) : BaseAIToolsView(brareLorContext.androidContext) {

    val rvFileList = RecyclerView(brareLorContext.androidContext).apply {
        id = View.generateViewId()
    }
    /**
     * A copy-on-write list, so iterating it works on a snapshot even while another thread adds or
     * removes files.
     */
    val fileItems = CopyOnWriteArrayList<UploadItem>()
    /**
     * The adapter's own list: the same files, plus the AddFuncItem that the component adds or
     * removes.
     */
    val fileAdapterItems: MutableList<UploadItem> = mutableListOf()
    val fileAdapter: FileAttachmentAdapter =
        FileAttachmentAdapter(fileAdapterItems)
    val rvFileSug = RecyclerView(brareLorContext.androidContext).apply {
        id = View.generateViewId()
    }
    /**
     * A val that updateSugItems empties and refills, because the adapter keeps this same instance.
     */
    val fileSugItems: MutableList<ImageSugItem> = mutableListOf()
    val fileSugAdapter: FileSuggestionAdapter =
        FileSuggestionAdapter(fileSugItems, brareLorContext)
    /** The reporter the bar's clicks go to; the file bar's owner sets it. */
    private var inputReport: ChatInputReporter? = null
    private val splitLineView = View(brareLorContext.androidContext).apply {
        id = View.generateViewId()
    }

    init {
        // Records the initialization time under the key t_doc_read_init.
        PerfTracker.getInstance().put("t_doc_read_init", System.currentTimeMillis());
        orientation = VERTICAL
        rvFileList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = fileAdapter
            // Item animations are turned off, here and in the suggestion row.
            itemAnimator = null
            clipToPadding = false
            setPadding(
                DimenUtil.dp2px(8f),
                0,
                DimenUtil.dp2px(16f),
                0
            )
        }
        fileAdapter.setOnItemImageClickListener { position, item, v ->
            // A readable local file is previewed from its path, otherwise the paths are passed as remote sources.
            val isReadableLocal =
                item.isLocalFile && File(
                    item.filePath
                ).exists() && File(item.filePath).canRead()
            // Only adapter items whose getFileType() is 0 go into the preview list; the tapped
            // item's path gives the start index, which is -1 if the path is not in that list.
            val list = fileAdapterItems.filter {
                it.getFileType() == 0
            }.map {
                it.filePath
            }
            // The same path list goes into one of two slots, depending on whether the tapped file
            // is a readable local file.
            ChatFileUtil.sendFileCardsWithViewBounds(
                if (isReadableLocal) list else null,
                if (isReadableLocal) null else list,
                list.indexOf(item.filePath),
                linkedMapOf(),
                "center",
                v.width,
                v.height,
                null
            )
            // The keyboard is hidden, and the tap position is reported if a reporter has been set.
            brareLorContext.getPreviewView().hideKeyboard()
            inputReport?.reportPanelPictureClick(position)
        }
        addView(
            rvFileList,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        rvFileSug.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = fileSugAdapter
            itemAnimator = null
            clipToPadding = false
            setPadding(
                DimenUtil.dp2px(8f),
                0,
                DimenUtil.dp2px(16f),
                0
            )
        }

        addView(
            rvFileSug,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    DimenUtil.dp2px(1f),
                    DimenUtil.dp2px(16f), DimenUtil.dp2px(1f), 0
                )
            }.apply {
                // The suggestion row stays hidden until updateSugItems receives items.
                rvFileSug.visibility = View.GONE
            }
        )
        addView(
            splitLineView,
            LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(1f)).apply {
                setMargins(
                    0,
                    DimenUtil.dp2px(16f), 0, 0
                )
            }.apply {
                // The split line stays hidden until setSplitViewVisible(true) is called.
                splitLineView.visibility = View.GONE
            }
        )
        setOnClickListener(FileBarClickListener())
    }

    fun clearFiles() {
        // The range is reported using the old size before both file lists are emptied together.
        fileAdapter.notifyItemRangeRemoved(0, fileAdapterItems.size)
        fileItems.clear()
        fileAdapterItems.clear()
        clearSugItems()
        setVisibility(View.GONE)
    }

    fun clearSugItems() {
        fileSugAdapter.notifyItemRangeRemoved(0, fileSugItems.size)
        fileSugItems.clear()
        rvFileSug.visibility = View.GONE
    }

    fun updateSugItems(list: List<ImageSugItem>) {
        fileSugAdapter.notifyItemRangeRemoved(0, fileSugItems.size)
        fileSugItems.clear()
        // An empty list leaves the row empty but does not change its visibility.
        if (list.isEmpty()) {
            return
        }
        fileSugAdapter.notifyItemRangeInserted(0, list.size)
        fileSugItems.addAll(list)
        rvFileSug.visibility = View.VISIBLE
    }

    override fun getDefaultViewHeight(): Int {
        // A fixed height of 170dp.
        return DimenUtil.dp2px(170f)
    }

    companion object {
        // Intentionally empty: the bar consumes clicks so they do not reach the views behind it.
        // FileBarClickListener (this package) passes the bar's clicks here.
        @JvmStatic
        fun onFileBarViewClick(view: View?) {
        }
    }

    fun onThemeChanged() {
        fileAdapter.onThemeChanged()
        // Rebinds every suggestion row and recolors the split line with the theme's Line color.
        fileSugAdapter.notifyItemRangeChanged(0, fileSugItems.size)
        splitLineView.setBackgroundColor(ResourceUtil.getColor("Line"))
    }

    fun setInputBarState(inputBarState: InputBarState?) {
        fileAdapter.setInputBarState(inputBarState)
    }

    fun setInputReport(inputReport: ChatInputReporter?) {
        this.inputReport = inputReport
        // The reporter is also passed to the adapter for its own tracking.
        fileAdapter.setTracker(inputReport)
    }

    fun setSplitViewVisible(visible: Boolean) {
        splitLineView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
