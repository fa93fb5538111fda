/*
 * Renders a sent chat message for uploaded files, as a single-file card or as a horizontal list of
 * file items, depending on how many upload results the bound view model emits. initView inflates
 * and themes the layout. onBind then starts two collectors: one on the upload results that fills
 * the card or the list, and one on the message state that shows or hides the error icon and the
 * inline audit-error strip. The singleAuditErrorEnabled flag is written by the upload collector
 * and decides how onError presents an audit failure. setErrorIconVisible and updateItemDecoration
 * keep the error icon's visibility and the list's item decoration in step.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chattheme.ThemeChangeListener
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUnit
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ui.FileCardItemDecoration
import com.alrivik.chat_native.contentview.data_model.QcUploadResultData
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import dimen.DimenUtils
import fileicon.FileIconProvider
import app.clouddrive3.CloudDriveNavigator
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import logging.LogLevel2
import logging.Logger2
import media.MediaCapability
import app.chat.model.RequestError
import ai.writecard.RoundedDrawables
import viewutils.CustomStatusViewUtils
import java.lang.ref.WeakReference

class FileCardSendChatMessageView(
    context: Context,
    vhLifecycle: Lifecycle?
) : BaseChatMessageView<FileCardSendChatMessageViewModel>(context, vhLifecycle), ThemeChangeListener {

    private lateinit var view: View
    private lateinit var tvDescription: TextView
    private lateinit var tvTitle: TextView
    private lateinit var icon: ImageView
    lateinit var errorIcon: ImageView
    private lateinit var clFileCard : ConstraintLayout
    private lateinit var vFileCl: ConstraintLayout
    lateinit var vAuditError: ConstraintLayout
    private lateinit var tvAuditError: AppCompatTextView
    private lateinit var ivAuditError: ImageView

    /**
     * 是否在卡片内嵌显示审核错误UI
     */
    var singleAuditErrorEnabled = true
    /**
     * Computed once at construction from the screen width, so 1080 px gives 172 px after
     * truncation. It equals the left inset of the error item decoration, so in list mode the icon
     * fills the space the list items are pushed aside from.
     */
    private val errorIconMarginStart = (ResourceUtil.getScreenWidth() * 0.16).toInt()

    /**
     * Each decoration is built lazily once per view, so updateItemDecoration can recognise the
     * current one by comparing it against the same cached instance.
     */
    private val normalItemDecoration by lazy {
        createNormalItemDecoration()
    }

    private val errorItemDecoration by lazy {
        createErrorItemDecoration()
    }

    private lateinit var fileList: RecyclerView

    private var fileAdapter: FileCardAdapter? = null

    /**
     * Records which view model the current adapter was built for. handleMultiFile compares it by
     * identity to decide whether a recycled view needs a fresh adapter.
     */
    private var fileAdapterViewModel: FileCardSendChatMessageViewModel? = null

    override fun initView() {
        super.initView()
        // Inflated with attachToRoot false, then added with addView only after its children are
        // looked up and themed.
        view =
            LayoutInflater.from(context).inflate(R.layout.chat_card_upload_file, this, false);

        clFileCard = view.findViewById(R.id.file_card_cl)
        tvDescription = view.findViewById(R.id.description_text_view)
        tvTitle = view.findViewById(R.id.title_text_view)
        icon = view.findViewById(R.id.icon_image_view)
        errorIcon = view.findViewById(R.id.iv_error)
        errorIcon.visibility = View.GONE
        vFileCl = view.findViewById(R.id.file_card_cl)
        tvAuditError = view.findViewById(R.id.tvSingleAuditError)
        ivAuditError = view.findViewById(R.id.ivSingleAuditError)
        vAuditError = view.findViewById(R.id.vAuditError)
        fileList = view.findViewById(R.id.file_list)
        // A horizontal layout puts several uploaded files in one scrolling row.
        fileList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // The audit-error strip gets a filled background and a stroked foreground, both with 8 dp
        // on every corner.
        vAuditError.background = RoundedDrawables.createCornerDrawable(
            DimenUtils.dpToPx(8f),
            DimenUtils.dpToPx(8f),
            DimenUtils.dpToPx(8f),
            DimenUtils.dpToPx(8f),
            false
        )
        vAuditError.foreground = RoundedDrawables.createStrokedCornerDrawable(
            DimenUtils.dpToPx(8f),
            DimenUtils.dpToPx(8f),
            DimenUtils.dpToPx(8f),
            DimenUtils.dpToPx(8f)
        )

        // The weight axis value 500 is applied only on Android P and above; older versions keep
        // the layout's default weight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tvTitle.setFontVariationSettings("'wght' 500")
        }

        // The listener is held through a WeakReference and is registered only if viewModel and its
        // bizContext are non-null at this point. unregisterStateListener removes it again.
        viewModel?.bizContext?.themeManager?.addListener(true, WeakReference(this))
        // Must run after every findViewById above, because it writes to those lateinit views and
        // tints ivAuditError's drawable.
        applyTheme()
        addView(view)
    }

    override fun unregisterStateListener() {
        super.unregisterStateListener()
        viewModel?.bizContext?.themeManager?.removeListener(this)
    }

    override fun applyTheme() {
        // Each call rebuilds the backgrounds from the current theme colors, with a 1 dp stroke in
        // the Line color and 12 dp corners, and sets the 14 dp padding again.
        clFileCard.background = ResourceUtil.createRoundBackground(
            ResourceUtil.getColor("Line"),
            DimenUtils.dpToPx(1f),
            ResourceUtil.getColor("Icon_White"),
            ResourceUtil.getColor("Icon_White"),
            DimenUtils.dpToPx(12f)
        )
        clFileCard.setPadding(
            DimenUtils.dpToPx(14f),
            DimenUtils.dpToPx(14f),
            DimenUtils.dpToPx(14f),
            DimenUtils.dpToPx(14f)
        )
        tvTitle.setTextColor(ResourceUtil.getColor("Text_Black"))
        tvDescription.setTextColor(ResourceUtil.getColor("Text_Grey2"))


        ivAuditError.drawable.setTint(ResourceUtil.getColor("Text_Grey2"))
        tvAuditError.setTextColor(ResourceUtil.getColor("Text_Grey2"))

        tvTitle.setTextColor(ResourceUtil.getColor("Text_Black"))
        tvDescription.setTextColor(ResourceUtil.getColor("Text_Grey2"))

        vFileCl.background = ResourceUtil.createRoundBackground(
            ResourceUtil.getColor("Line"),
            DimenUtils.dpToPx(1f),
            ResourceUtil.getColor("OnPage_Bg_White"),
            ResourceUtil.getColor("OnPage_Bg_White"),
            DimenUtils.dpToPx(12f)
        )
    }

    override fun onThemeChanged(theme: ThemeType) {
    }

    override fun onBind(viewModel: FileCardSendChatMessageViewModel) {
        // A long press on the single-file card opens the message menu with the types the view
        // model supplies. Returning true consumes the press.
        clFileCard.setOnLongClickListener {
            viewModel.showMessageMenu(this@FileCardSendChatMessageView, viewModel.getMenuTypes())
            true
        }
        viewHolderScope.launchWithBinding {
            // Null emissions are skipped. Each non-null list sets both the layout mode and whether
            // audit errors are shown inline, so one result takes the single-card path and three
            // take the list path.
            viewModel.uploadResults.filterNotNull().collect { results ->
                singleAuditErrorEnabled = results.size == 1
                if (results.size == 1) {
                    handleSingleFile(results[0], viewModel)
                } else {
                    handleMultiFile(results, viewModel)
                }
            }
        }
        viewHolderScope.launchWithBinding {
            // Only changes of qaState get through, so other updates to the message state do not
            // re-run the error handling below.
            viewModel.messageStateFlow.distinctUntilChanged { old, new ->
                old.qaState == new.qaState
            }.collect { state ->
                val qaUnit = viewModel.chatQA.data
                when (state.qaState) {
                    QcQAUIState.MainState.ERROR -> {
                        // The error UI stays hidden unless shouldShowError holds or the unit's
                        // error code is the audit code. Either condition leads to the error icon,
                        // a retry-prompt display report and onError.
                        if (!shouldShowError(qaUnit) && qaUnit.errorCode != QcQARequestServiceErrorCode.ERROR_AUDIT) {
                            CustomStatusViewUtils.hide(errorIcon)
                            CustomStatusViewUtils.hide(vAuditError)
                        } else {
                            Logger2.log(LogLevel2.DEFAULT, "FileCardChatMessageView", "onError")
                            setErrorIconVisible(true)
                            viewModel.bizContext.resultCardReporter.reportGenFailRetryPromptDisplay(viewModel.chatQA.qaUiState.requestId)
                            onError(qaUnit.error, viewModel)
                        }
                    }
                    else -> {
                        CustomStatusViewUtils.hide(errorIcon)
                        CustomStatusViewUtils.hide(vAuditError)
                    }
                }
            }
        }
    }

    private fun handleSingleFile(data: QcUploadResultData, viewModel: FileCardSendChatMessageViewModel) {
        CustomStatusViewUtils.show(clFileCard)
        CustomStatusViewUtils.hide(fileList)
        // In single mode the error icon sits directly before the card with no extra margin.
        val params = errorIcon.layoutParams as ConstraintLayout.LayoutParams
        params.marginStart = 0
        params.endToStart = clFileCard.id
        errorIcon.layoutParams = params

        val fileName = data.fileName ?: "文档"
        // Only the last extension is dropped, and the full name is kept when there is no dot:
        // "report.final.pdf" shows as "report.final" and "notes" stays "notes".
        tvTitle.text = fileName.substringBeforeLast(".", fileName)
        val fileSize = data.fileSize ?: 0L
        // The first letter is title-cased here and lowercased again for the description, so "pdf"
        // becomes "Pdf" for the media check and click report, and "pdf · " plus the formatted size
        // on screen. A null format falls back to the unknown-format text, while an empty one is
        // replaced only in formatText.
        val fileFormat = data.fileFormat?.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase() else it.toString()
        } ?: "未知格式"
        val formatText = fileFormat.ifEmpty { "未知格式" }
        tvDescription.text = formatText.lowercase() + " · " + ChatFileUtil.formatFileSize(fileSize)

        val fullName = data.fileName + "." + data.fileFormat
        // The comparison ignores case, so the capitalised "Mp4" still matches.
        val isMedia = "mp4".equals(fileFormat, true) || "mp3".equals(fileFormat, true)
        // 支持的格式，或开启媒体预览时的音视频文件可以打开
        val canOpen = ChatFileUtil.isSupportedFileType(data.fileFormat) ||
            (MediaCapability.isMediaPreviewEnabled() && isMedia)
        // Openable files get an icon chosen from the name plus format. Other files get the generic
        // unknown-file icon, and their description is rewritten to the unknown-format text.
        if (canOpen) {
            icon.setImageDrawable(FileIconProvider.getInstance().getIconByFileName(fullName))
        } else {
            icon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_unknown_file.png"))
            tvDescription.text = "未知格式 · " + ChatFileUtil.formatFileSize(fileSize)
        }
        // An exposure is reported on every single-file emission. The format sent is the raw
        // format, or the unknown-format text when the file can't be opened, and missing ids become
        // empty strings.
        viewModel.singleSessionVModel.chatContext.sendCardReporter.reportCardExpose(
            viewModel.chatQA.qaUiState.requestId,
            QcMimeType.FILE.type,
            if (canOpen) (data.fileFormat ?: "") else "未知格式",
            data.id ?: "",
            data.tyFileId ?: ""
        )
        vFileCl.setOnClickListener {
            onFileClick(viewModel, fileFormat, canOpen, data)
        }
    }

    private fun handleMultiFile(list: List<QcUploadResultData>, viewModel: FileCardSendChatMessageViewModel) {
        CustomStatusViewUtils.hide(clFileCard)
        CustomStatusViewUtils.show(fileList)
        // In list mode the icon sits before the list, pushed in by the 16% screen-width margin.
        // The decoration is reset to the normal one until an error makes the icon visible.
        val params = errorIcon.layoutParams as ConstraintLayout.LayoutParams
        params.marginStart = errorIconMarginStart
        params.endToStart = fileList.id
        errorIcon.layoutParams = params
        updateItemDecoration(false)
        // The adapter is built again whenever the bound view model changes; otherwise later binds
        // only submit a new list.
        if (fileAdapter == null || fileAdapterViewModel !== viewModel) {
            fileAdapter = FileCardAdapter(viewModel)
            fileAdapterViewModel = viewModel
            fileList.adapter = fileAdapter
        }
        // setItems runs on every emission, even right after the adapter was created.
        fileAdapter?.setItems(list)
    }

    /** An HTTP failure before any answer arrived, the same test as the image card's StateCollector. */
    private fun shouldShowError(qaUnit: QcQAUnit): Boolean =
        (qaUnit.errorStep?.isBeforeReceive() == true || qaUnit.answers.isNullOrEmpty()) &&
            qaUnit.error?.type == QcQARequestErrorType.HTTP_ERROR

    private fun onError(error: RequestError?, viewModel: FileCardSendChatMessageViewModel) {
        // The audit test here reads the request error's service code, whereas the gate in onBind
        // reads the unit's errorCode.
        if (error?.serviceCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
            if (singleAuditErrorEnabled) {
                // 审核错误在卡片内展示置底文案
                CustomStatusViewUtils.show(vAuditError)
                // 关闭默认错误图标，改为内嵌展示
                setErrorIconVisible(false)
                // 禁用重发监听
                errorIcon.setOnClickListener(null)
            } else {
                // With several files, an audit failure expands the adapter instead of showing the
                // strip. The error icon and its click listener are not changed here.
                fileAdapter?.setExpanded(true)
            }
        } else {
            // 默认错误图标样式，并允许重发
            CustomStatusViewUtils.hide(vAuditError)
            setErrorIconVisible(true)
            // The listener captures this error and this view model, so a retry acts on the state
            // of this failure.
            errorIcon.setOnClickListener {
                onRetryClick(it, error, viewModel)
            }
        }
    }

    private fun onFileClick(
        viewModel: FileCardSendChatMessageViewModel,
        formatText: String,
        canOpen: Boolean,
        resultData: QcUploadResultData
    ) {
        // Taps on an audit-blocked message do nothing at all: nothing is reported and nothing
        // opens.
        if (viewModel.chatQA.data.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
            return
        }
        // Both reporters are called before the open check, so taps on unsupported files are
        // counted too.
        viewModel.singleSessionVModel.chatContext.resultCardReporter.reportFileCardClick(
            viewModel.chatQA.qaUiState.requestId,
            formatText
        )
        viewModel.singleSessionVModel.chatContext.sendCardReporter.reportCardClick(
            viewModel.chatQA.qaUiState.requestId,
            QcMimeType.FILE.type,
            if (canOpen) (resultData.fileFormat ?: "") else "未知格式",
            resultData.id ?: "",
            resultData.tyFileId ?: ""
        )
        if (!canOpen) {
            ToastManager.getInstance().showToast("该格式暂不支持打开", Toast.LENGTH_SHORT)
        } else {
            // When building the model for the cloud drive viewer, a missing id or name becomes an
            // empty string and a missing size becomes 0.
            CloudDriveNavigator.openFileView(
                FileModel(
                    fid = resultData.id ?: "",
                    fileName = resultData.fileName ?: "",
                    fileType = 1,
                    fileSize = resultData.fileSize ?: 0
                ),
                emptyMap()
            )
        }
    }

    /**
     * 控制文件列表图标前与错误图标占用的宽度
     */
    internal fun setErrorIconVisible(isVisible: Boolean) {
        // Showing the icon also switches the list to the error decoration, so list items move
        // right to leave room for it.
        if (isVisible) {
            CustomStatusViewUtils.show(errorIcon)
        } else {
            CustomStatusViewUtils.hide(errorIcon)
        }
        updateItemDecoration(isVisible)
    }

    /**
     * 内容区域图标与最外层图标距离不一样，手动设置
     * 展示时距离更大
     */
    private fun updateItemDecoration(isVisible: Boolean) {
        // At most one decoration is managed. With none, the matching one is added. With one, it is
        // swapped only if it does not already match. With two or more, nothing changes.
        if (fileList.itemDecorationCount == 0) {
            if (isVisible) {
                fileList.addItemDecoration(errorItemDecoration)
            } else {
                fileList.addItemDecoration(normalItemDecoration)
            }
        } else if (fileList.itemDecorationCount == 1) {
            // Compared against the lazily cached error instance, so any other single decoration
            // counts as the normal one.
            val isErrorItemDecoration = fileList.getItemDecorationAt(0) == errorItemDecoration
            if (isVisible && isErrorItemDecoration) return
            if (!isVisible && !isErrorItemDecoration) return
            fileList.removeItemDecorationAt(0)
            if (isVisible) {
                fileList.addItemDecoration(errorItemDecoration)
            } else {
                fileList.addItemDecoration(normalItemDecoration)
            }
        }
    }

    companion object {
        fun createNormalItemDecoration(): FileCardItemDecoration {
            // The normal decoration has no left inset, and the 8 dp gap is passed for both
            // remaining arguments.
            val left = DimenUtils.dpToPx(0f)
            val gap = DimenUtils.dpToPx(8f)
            return FileCardItemDecoration(left, gap, gap)
        }

        fun createErrorItemDecoration(): FileCardItemDecoration {
            // The left inset uses the same 16% of screen width as errorIconMarginStart, so it is
            // 172 px on a 1080 px screen.
            val left = (ResourceUtil.getScreenWidth() * 0.16).toInt()
            val gap = DimenUtils.dpToPx(8f)
            return FileCardItemDecoration(left, gap, gap)
        }

        /**
         * Kept in the companion so it needs no view instance; it reads only the error and the view
         * model.
         */
        fun onRetryClick(
            it: View,
            error: RequestError?,
            viewModel: FileCardSendChatMessageViewModel
        ) {
            // When the error detail's isEx016 flag is true, only a toast is shown. Any other
            // error, including a null one, reports the retry click and asks the view model to
            // regenerate.
            if (error?.detail?.isEx016 == true) {
                ToastManager.getInstance().showToast("文档解析失败", Toast.LENGTH_SHORT)
            } else {
                viewModel.bizContext.resultCardReporter.reportGenFailRetryPromptClick(viewModel.chatQA.qaUiState.requestId)
                viewModel.regenerate()
            }
        }
    }
}
