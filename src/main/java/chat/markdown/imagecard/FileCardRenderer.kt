/*
 * Draws a file card for a scan result. bindLayout builds a ChatFileCardView in the root frame, and
 * bindData fills in the title, a type-and-size line, the icon and the actions from transInfo.
 * Until transInfo has a resource key, the card shows a loading state driven by a
 * RandomPredictProgress held in a field. That progress is closed once a key arrives or
 * onDataChanged reports an error. Taps open the file by key or download it by URL, and each tap is
 * then reported.
 */
package chat.markdown.imagecard

import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatFileCardView
import com.alrivik.chat_native.contentview.markdown.card.model.MDScanResourceTransInfo
import com.alrivik.chat_native.contentview.markdown.card.model.MDVqaScanFuncResult
import com.alrivik.chat_native.contentview.markdown.card.ui.RandomPredictProgress
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.contentview.utils.ChatOpenUrlParamsCmsModel
import com.alrivik.ui.resource.ResourceUtil
import debug.Logger
import fileicon.FileIconProvider
import io.noties.markwon.recycler.opt.MarkwonAdapter
import logging.Logs
import app.chat.report.CardReporter

class FileCardRenderer(
    holder: ChatCardBaseHolder<*>,
) : ScanCardRenderer(holder) {
    /**
     * This is assigned only in bindLayout, so calling bindData, onDataChanged or applyTheme before
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var chatFileCardView: ChatFileCardView
    /**
     * This is kept across rebinds so a result still waiting for its key reuses one progress; null
     * means none is running.
     */
    private var progress: RandomPredictProgress? = null

    override fun bindLayout(
        root: FrameLayout,
        data: MDVqaScanFuncResult,
    ) {
        val context = root.context
        chatFileCardView = ChatFileCardView(context)
        chatFileCardView.setLeftActionIcon(R.drawable.icon_file_card_open)
        chatFileCardView.setLeftActionText("查看")
        chatFileCardView.setRightActionIcon(R.drawable.icon_file_card_download)
        chatFileCardView.setRightActionText("下载")
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        root.setPadding(0, 0, 0, MarkdownConfig.getDefaults().paddingVertical)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        root.addView(chatFileCardView, lp)
    }

    override fun bindData(
        sourceSeq: String,
        data: MDVqaScanFuncResult,
    ) {
        // Without transInfo the missing data is logged and the card stays as bindLayout left it.
        val transInfo = data.transInfo ?: run {
            Logger.onMissingData(); return
        }
        Logs.logger.log("MDMeltaBexFile", "imageUrlMetaData.transInfo：${transInfo.fileName}")
        chatFileCardView.setTitle(transInfo.fileName ?: "文件")
        // For example, "PDF" becomes "Pdf". A null type leaves the text before the separator
        // empty, and a null size is formatted as zero.
        val typeText = formatTypeLabel(transInfo.formatType) ?: ""
        val sizeText = ChatFileUtil.formatFileSize(transInfo.fileSize ?: 0L)
        chatFileCardView.setDescription("$typeText · $sizeText")
        // The icon is looked up only for a non-blank name; otherwise the view keeps its current
        // icon.
        transInfo.fileName?.let {
            if (it.isNotBlank()) chatFileCardView.setIcon(FileIconProvider.getInstance().getIconByFileName(it))
        }
        val resourceKey = transInfo.resourceKey
        // With no key yet, the content tap is removed so nothing tries to open a file that has no
        // key.
        if (resourceKey.isNullOrBlank()) {
            chatFileCardView.showLoading("生成中...")
            // 仅在尚无进度时创建，已有进度继续沿用
            if (progress == null) {
                progress = RandomPredictProgress(
                    42_000L,
                    800L,
                    getHolder().blockHandler.coroutineScope,
                ) { value -> onProgressTick(value) }
            }
            // The limit is set and start is called on every bind without a key, including when the
            // existing progress is reused.
            progress?.limit = 0.98f
            progress?.start()
            chatFileCardView.onContentActionClickListener = null
        } else {
            // Once the key is present, any running progress is stopped and dropped, the progress
            // display is cleared, and a content tap opens the file.
            progress?.close()
            progress = null
            chatFileCardView.showProgress(null)
            chatFileCardView.onContentActionClickListener = { onOpenClick(transInfo) }
        }
        val resourceUrl = transInfo.resourceUrl
        // Download is enabled only for a non-blank URL, so onDownloadClick is reached only with
        // one.
        if (resourceUrl.isNullOrBlank()) {
            chatFileCardView.setRightEnable(false)
            chatFileCardView.onRightActionClickListener = null
        } else {
            chatFileCardView.setRightEnable(true)
            chatFileCardView.onRightActionClickListener = { onDownloadClick(transInfo) }
        }
        // The lambda's Boolean result, taken from showMessageMenu, tells the view whether the long
        // click was consumed.
        chatFileCardView.setOnLongClickListener {
            getHolder().messageViewModel.showMessageMenu(it, getHolder().messageViewModel.getMenuTypes())
        }
    }

    override fun onDataChanged(
        result: MDVqaScanFuncResult?,
        isError: Boolean,
    ) {
        super.onDataChanged(result, isError)
        // An error or a result without transInfo dims the card to half opacity and disables both
        // actions. It also stops the progress so no further ticks reach the view.
        if (isError || result?.transInfo == null) {
            chatFileCardView.showError(ResourceUtil.getString(R.string.ai_office_error_tip))
            chatFileCardView.alpha = 0.5f
            chatFileCardView.setLeftEnable(false)
            chatFileCardView.setRightEnable(false)
            progress?.close()
            progress = null
        }
    }

    override fun applyTheme(theme: MarkwonAdapter.Holder.Theme) {
        super.applyTheme(theme)
        chatFileCardView.applyTheme(theme)
    }

    /**
     * E.g. "XLSX" becomes "Xls"; any other value, null included, is returned unchanged.
     */
    private fun formatTypeLabel(type: String?): String? = when (type) {
        "DOCX" -> "Docx"
        "PDF" -> "Pdf"
        "XLSX" -> "Xls"
        else -> type
    }

    /**
     * This is reached only when resourceKey is non-blank. After opening, the click is reported
     * with the current request id and type label.
     */
    private fun onOpenClick(info: MDScanResourceTransInfo) {
        ChatFileUtil.openFileByKey(info.resourceKey, ChatOpenUrlParamsCmsModel.SCENE.MELTABEX_FILE.sceneName)
        getHolder().messageViewModel.chatContext.resultCardReporter.reportFileCardClick(
            getHolder().messageViewModel.chatQA.qaUiState.requestId,
            formatTypeLabel(info.formatType) ?: ""
        )
    }

    /**
     * The download is reported to CardReporter before the URL is opened, then reported again
     * through the result card reporter.
     */
    private fun onDownloadClick(info: MDScanResourceTransInfo) {
        CardReporter.reportDownload(info.formatType, info.resourceUrl)
        ChatFileUtil.openUrl(
            info.resourceUrl.orEmpty(),
            info.fileName,
            getHolder().messageViewModel.chatContext.androidContext
        )
        getHolder().messageViewModel.chatContext.resultCardReporter.reportFileCardDownloadClick(
            getHolder().messageViewModel.chatQA.qaUiState.requestId,
            formatTypeLabel(info.formatType) ?: "",
        )
    }

    private fun onProgressTick(value: Float) {
        chatFileCardView.setProgress(value)
    }
}
