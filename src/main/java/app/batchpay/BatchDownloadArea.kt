/*
 * Builds the download strip of the batch-pay popup and keeps its status text and retry controls in
 * step with offline download events. The constructor inflates the views, sets the first label from
 * the given download info and registers the instance as an observer on the presenter's repository.
 * Only release undoes that registration, so every instance that is built needs a release call.
 * Status codes arriving in onStateChanged rewrite the progress text, toggle the retry pair and
 * report final results, while the retry icon resumes the stored download task.
 */
package app.batchpay

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.Logger
import com.norveza.platform.skin.SkinHelper
import com.uc.application.novel.offlinedownload.repository.DownloadStateObserver
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse
import com.uc.application.novel.offlinedownload.repository.DownloadStateObserver.DownloadButtonState
import com.uc.framework.resources.DrawableTransformer
import app.service.api.EventService
import quark.novel.util.ThemeDrawables
import novel.download.OfflineDownloadPresenter
import reader.business.ReaderBusinessController
import ui.spans.DigitTextUtils
import locator.ServiceLocator

import b60.SkinAware

/**
 * A null downloadInfo starts the strip hidden and makes the retry click do nothing, though any
 * later state change still makes the strip visible.
 */
internal class BatchDownloadArea(
    private val context: Context,
    private val readerApp: ReaderBusinessController,
    private val downloadUseCase: OfflineDownloadPresenter,
    private val downloadInfo: OfflineDownloadResponse.DownloadInfo?
) : SkinAware, DownloadStateObserver {
    
    private val rootView: FrameLayout
    private val iconView: ImageView
    private val titleView: TextView
    private val progressView: TextView
    /**
     * The retry text and icon are always shown or hidden together, and only status 4 shows them.
     */
    private val retryTextView: TextView
    private val retryIconView: ImageView
    
    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_batch_chapter_pay_download_area, null) as FrameLayout
        iconView = rootView.findViewById(R.id.iv_icon)
        titleView = rootView.findViewById(R.id.tv_title)
        progressView = rootView.findViewById(R.id.tv_progress)
        retryTextView = rootView.findViewById(R.id.tv_retry)
        retryIconView = rootView.findViewById(R.id.iv_retry)
        
        // When info is present, the first label depends on whether the info reports the book as
        // already downloaded.
        if (downloadInfo == null) {
            DigitTextUtils.setViewVisible(rootView, false)
        } else {
            DigitTextUtils.setViewVisible(rootView, true)
            progressView.text = if (downloadInfo!!.isHasDownloaded()) "已下载" else "下载"
        }
        
        val drawable = ThemeDrawables.getLargeImageDrawable("novel_reader_tool_layer_menu_download.png")
        DrawableTransformer.transform(drawable, 1)
        iconView.setImageDrawable(drawable)
        retryIconView.setImageResource(R.drawable.post_pic_upload_retry_icon)
        
        // From here until release, the repository keeps a reference to this object.
        downloadUseCase.getRepository().addObserver(this)
        
        // Retry needs a current book and non-null info. It tracks a retry click with the book id,
        // then resumes the task with that book and the stored info.
        retryIconView.setOnClickListener {
            if (ClickUtils.isFastClickView(it)) {
                if (readerApp.getBook() != null) {
                    val info = this.downloadInfo
                    if (info != null) {
                        // A missing reader, book info or id gives an empty book id, and the event
                        // is still sent.
                        val bookId = readerApp.getReader()?.getBookInfo()?.getBookId() ?: ""
                        val params = LinkedHashMap<String, String>()
                        params.put("book_id", bookId)
                        Logger.debug("ChapterBatchPayStatHelper", "statDownloadRetryClk: $params", false)
                        ServiceLocator.get(EventService::class.java)
                            .trackClick("page_buy_batch_popup", "page_buy_batch_popup", "page_buy_batch_popup_retry_clk", params)
                        downloadUseCase.getRepository().resumeDownloadTask(readerApp.getBook(), info, null)
                    }
                }
            }
        }
    }
    
    fun getRootView(): FrameLayout = rootView
    
    fun release() {
        downloadUseCase.getRepository().removeObserver(this)
    }
    
    /**
     * Every call first makes the strip visible, even one that started hidden. Status 1 shows 0
     * percent and 2 shows buttonState.progress, so progress 45 reads as the downloading label plus
     * 45%. Status 3 is success, with selected choosing the longer message. Status 4 is failure and
     * shows retry, and 5 has its own label. Any other code only makes the strip visible.
     */
    override fun onStateChanged(downloadStatus: Int, buttonState: DownloadButtonState) {
        DigitTextUtils.setViewVisible(rootView, true)
        if (downloadStatus == 1) {
            progressView.text = "下载中 0%"
            DigitTextUtils.setViewVisible(retryTextView, false)
            DigitTextUtils.setViewVisible(retryIconView, false)
        } else if (downloadStatus == 2) {
            progressView.text = "下载中 ${buttonState.progress}%"
            DigitTextUtils.setViewVisible(retryTextView, false)
            DigitTextUtils.setViewVisible(retryIconView, false)
        } else if (downloadStatus == 3) {
            if (buttonState.selected) {
                progressView.text = "下载成功，已保存在书架"
            } else {
                progressView.text = "下载成功"
            }
            DigitTextUtils.setViewVisible(retryTextView, false)
            DigitTextUtils.setViewVisible(retryIconView, false)
            
            // Statuses 3 and 4 report a result event with is_succ 1 or 0. A repeated callback
            // sends the event again, because nothing here filters duplicates.
            val bookId = readerApp.getReader()?.getBookInfo()?.getBookId() ?: ""
            val params = LinkedHashMap<String, String>()
            params.put("book_id", bookId)
            params.put("is_succ", "1")
            Logger.debug("ChapterBatchPayStatHelper", "statDownloadResult: $params", false)
            ServiceLocator.get(EventService::class.java)
                .trackClick("page_buy_batch_popup", "page_buy_batch_popup", "page_buy_batch_popup_download_result", params)
        } else if (downloadStatus == 4) {
            progressView.text = "下载失败"
            DigitTextUtils.setViewVisible(retryTextView, true)
            DigitTextUtils.setViewVisible(retryIconView, true)
            
            val bookId = readerApp.getReader()?.getBookInfo()?.getBookId() ?: ""
            val params = LinkedHashMap<String, String>()
            params.put("book_id", bookId)
            params.put("is_succ", "0")
            Logger.debug("ChapterBatchPayStatHelper", "statDownloadResult: $params", false)
            ServiceLocator.get(EventService::class.java)
                .trackClick("page_buy_batch_popup", "page_buy_batch_popup", "page_buy_batch_popup_download_result", params)
        } else if (downloadStatus == 5) {
            progressView.text = "解压中"
            DigitTextUtils.setViewVisible(retryTextView, false)
            DigitTextUtils.setViewVisible(retryIconView, false)
        }
    }
    
    /**
     * All views use CO25, with the progress text at 0.9 alpha. The constructor does not call this,
     * so colors apply only once the owner or the skin system calls it.
     */
    override fun applySkin() {
        val resources = context.resources
        iconView.setColorFilter(resources.getColor(R.color.CO25))
        titleView.setTextColor(resources.getColor(R.color.CO25))
        progressView.setTextColor(SkinHelper.applyAlpha(resources.getColor(R.color.CO25), 0.9f))
        retryTextView.setTextColor(resources.getColor(R.color.CO25))
        retryIconView.setColorFilter(resources.getColor(R.color.CO25))
        rootView.setBackground(resources.getDrawable(R.drawable.chapter_batch_pay_download_bg))
    }
}
