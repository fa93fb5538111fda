/*
 * Renders one uploaded file as a chat-message card and reports its exposure and clicks. bind fills
 * the title, description and icon from a QcUploadResultData, sends an exposure report, and wires
 * click and long-click to the companion handlers, which read the request id and error code from
 * the card view model. applyTheme repaints colours and has to run again after a theme change.
 * setAuditErrorVisible only toggles the audit-error overlay, whose rounded drawables the init
 * block sets up.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.chat.util.hide
import app.chat.util.show

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.data_model.QcUploadResultData
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.ui.resource.ResourceUtil

import ai.writecard.RoundedDrawables
import clouddrive.flutter.CloudDriveFlutterHelper
import fileicon.FileIconProvider
import util.DimenUtil

class FileCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val fileCardLayout: ConstraintLayout = itemView.findViewById(R.id.file_card_cl)
    private val titleView: TextView = itemView.findViewById(R.id.title_text_view)
    private val iconView: ImageView = itemView.findViewById(R.id.icon_image_view)
    private val descriptionView: TextView = itemView.findViewById(R.id.description_text_view)

    private val auditErrorLayout: ConstraintLayout = itemView.findViewById(R.id.vAuditError)
    private val singleAuditErrorIcon: ImageView = itemView.findViewById(R.id.ivSingleAuditError)
    private val singleAuditErrorText: TextView = itemView.findViewById(R.id.tvSingleAuditError)

    companion object {
        // Does nothing when the QA error code is ERROR_AUDIT, so an audited card neither reports
        // nor opens. Otherwise it reports a card click, using the unknown-format label when
        // isSupported is false. It then either shows a toast or sends a second result-card report
        // and opens the file through the cloud drive helper.
        fun handleClick(
            model: FileCardSendChatMessageViewModel,
            isSupported: Boolean,
            fileFormat: String,
            data: QcUploadResultData,
            it: View
        ) {
            if (model.chatQA.data.errorCode != QcQARequestServiceErrorCode.ERROR_AUDIT) {
                model.chatContext
                    .sendCardReporter
                    .reportCardClick(
                        model.chatQA.qaUiState.requestId,
                        QcMimeType.FILE.type,
                        if (isSupported) fileFormat else "未知格式",
                        data.id ?: "",
                        data.tyFileId ?: ""
                    )
                if (!isSupported) {
                    Toast.makeText(
                        it.context,
                        "该格式暂不支持打开",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    model.chatContext
                        .resultCardReporter
                        .reportFileCardClick(
                            model.chatQA.qaUiState.requestId,
                            fileFormat
                        )
                    // A missing id or name becomes an empty string and a missing size becomes 0,
                    // so the open call never gets null fields.
                    val felineFileModel = FileModel(
                        fid = data.id ?: "",
                        fileName = data.fileName ?: "",
                        fileSize = data.fileSize ?: 0L,
                        fileType = 1
                    )
                    CloudDriveFlutterHelper.openFileItem(felineFileModel)
                }
            }
        }

        // Returns true in both branches, which consumes the long press so no click follows it.
        // Unsupported files get a toast instead of the message menu.
        fun handleLongClick(
            isSupported: Boolean,
            model: FileCardSendChatMessageViewModel,
            it: View
        ): Boolean {
            return if (!isSupported) {
                Toast.makeText(it.context, "未知格式", Toast.LENGTH_SHORT)
                    .show()
                true
            } else {
                model.showMessageMenu(it, model.getMenuTypes())
                true
            }
        }
    }

    /**
     * Runs once when the holder is created, not on each bind, giving the overlay an 8dp rounded
     * fill and a stroked 8dp rounded foreground.
     */
    init {
        auditErrorLayout.background =
            RoundedDrawables.createCornerDrawable(
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f),
                false
            )
        auditErrorLayout.foreground =
            RoundedDrawables.createStrokedCornerDrawable(
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f)
            )
    }

    @SuppressLint("SetTextI18n")
    fun bind(
        data: QcUploadResultData,
        model: FileCardSendChatMessageViewModel
    ) {
        val displayFileName = data.fileName ?: "文档"
        // Drops only the last extension: "report.final.pdf" becomes "report.final", and a name
        // without a dot is kept whole.
        titleView.text = displayFileName.substringBeforeLast(".", displayFileName)
        val fileSizeBytes = data.fileSize ?: 0L
        // 首字母大写后的格式用于上报和点击，描述中显示小写格式
        val fileFormat = data.fileFormat?.replaceFirstChar {
            // For example "pdf" becomes "Pdf" for reports, while the description still shows
            // "pdf". A null format gives an empty string.
            if (it.isLowerCase()) it.titlecase() else it.toString()
        } ?: ""
        descriptionView.text = "${fileFormat.lowercase()} · ${ChatFileUtil.formatFileSize(fileSizeBytes)}"

        // 设置文件图标
        val repeatIconFileName = "${data.fileName}.${data.fileFormat}"
        // Support is decided from the raw format, not the capitalised one.
        val isSupported = ChatFileUtil.isSupportedFileType(data.fileFormat)
        if (isSupported) {
            iconView.setImageDrawable(FileIconProvider.getInstance().getIconByFileName(repeatIconFileName))
        } else {
            iconView.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_unknown_file.png"))
            // Overwrites the description set above, so unsupported files show the unknown-format
            // label plus the size.
            descriptionView.text = "未知格式 · ${ChatFileUtil.formatFileSize(fileSizeBytes)}"
        }

        // Each bind call sends one exposure report, so a holder that is rebound while scrolling
        // reports again.
        model.chatContext.sendCardReporter
            .reportCardExpose(
                model.chatQA.qaUiState.requestId,
                QcMimeType.FILE.type,
                if (isSupported) fileFormat else "未知格式",
                data.id ?: "",
                data.tyFileId ?: ""
            )

        // Listeners are replaced on every bind, so they capture this item's data and support flag
        // rather than those of an earlier item.
        fileCardLayout.setOnClickListener {
            handleClick(model, isSupported, fileFormat, data, it)
        }
        fileCardLayout.setOnLongClickListener {
            handleLongClick(isSupported, model, it)
        }
    }

    /**
     * Nothing here depends on bound data, so it can run before or after bind.
     */
    fun applyTheme() {
        val fileCardBg = ResourceUtil.getRoundRectDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtil.dpToPxInt(1),
            ResourceUtil.getColor("OnPage_Bg_White"),
            ResourceUtil.getColor("OnPage_Bg_White"),
            DimenUtil.dpToPxInt(12)
        )
        fileCardLayout.background = fileCardBg
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        descriptionView.setTextColor(ResourceUtil.getColor("Text_Grey2"))

        singleAuditErrorIcon.drawable.setTint(ResourceUtil.getColor("Text_Grey2"))
        singleAuditErrorText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }

    /**
     * Only changes visibility. Clicks are still gated by the QA error code in handleClick, not by
     * this overlay.
     */
    fun setAuditErrorVisible(visible: Boolean) {
        if (visible) auditErrorLayout.show() else auditErrorLayout.hide()
    }
}
