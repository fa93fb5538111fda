/*
 * Chooses and starts an offline download for the reader's current book, or opens a purchase or
 * recharge page instead. Every entry point reads the book and reader state from readerApp and
 * hands the actual download work to repository. downloadPaidBook takes a response that has already
 * been fetched and branches on QuavaNexUtils.isPayMode. autoDownloadFullBook registers a listener
 * through repository.onBookLoaded and reacts when the listener's callbacks fire. autoRangeDownload
 * passes rangeDownload to Threads.runInSingleThread, and rangeDownload fetches the download info
 * itself before starting the task.
 */
package novel.download

import android.text.TextUtils
import android.widget.Toast
import app.novel.offline.OfflineDownloadListener
import com.bririlin.browser.R
import com.norveza.android.reader.WxReaderPresenter
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.base.NovelProvider
import com.uc.application.novel.framework.router.NovelRouter
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.model.mechanism.Threads
import com.uc.application.novel.offlinedownload.repository.DownloadRepositoryApi
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse
import com.alrivik.ui.toast.ToastManager
import lifecycle.DataMap
import quark.novel.util.NovelLogger
import quark.novel.util.ThemeDrawables
import reader.business.ReaderBusinessController

internal class AutoOfflineDownloader(
    private val readerApp: ReaderBusinessController,
    private val repository: DownloadRepositoryApi
) {
    // 下载未购买的付费书
    fun downloadPaidBook(response: OfflineDownloadResponse) {
        // The pay-mode branch tries a direct download first. If that is not possible, it compares
        // the account balance with the price of the first paid chapter to choose between a
        // purchase prompt and the recharge page.
        val isPayMode = QuavaNexUtils.isPayMode(readerApp)
        if (isPayMode) {
            // Only an entry with downloadType 3 and limitsType 0 counts as directly downloadable,
            // and the first match wins.
            val downloadInfo = response.downloadList.firstOrNull {
                it.downloadType == 3 && it.limitsType == 0
            }
            if (downloadInfo != null) {
                // 有可用的下载地址，直接下载
                repository.resumeDownloadTask(readerApp.book, downloadInfo, null)
            } else {
                if (QuavaNexUtils.isPayMode(readerApp)) {
                    // readerApp.reader must be non-null here because the !! would throw. A missing
                    // bookInfo or presenter, or an empty catalog, skips this check and falls
                    // through to the balance comparison.
                    val bookInfo = readerApp.reader!!.bookInfo
                    if (bookInfo != null) {
                        val presenter = readerApp.reader!!.presenter
                        if (presenter != null) {
                            val catalogInfoList = bookInfo.catalogInfoList
                            if (catalogInfoList != null && !catalogInfoList.isEmpty()) {
                                // The loop stops at the first index where presenter.needsLoading
                                // returns false. If every chapter needs loading, the error toast
                                // is shown and the method returns before any balance work.
                                var hasPaid = false
                                for (i in catalogInfoList.indices) {
                                    if (!presenter.needsLoading(i)) {
                                        hasPaid = true
                                        break
                                    }
                                }
                                if (!hasPaid) {
                                    ToastManager.getInstance().showToast(
                                        ThemeDrawables.getThemeString(R.string.novel_download_error), Toast.LENGTH_SHORT)
                                    return
                                }
                            }
                        }
                    }
                }
                val dataBean = NovelProvider.getInstance().accountData
                // A missing account gives a balance of 0, and a missing ticket gives a voucher
                // balance of 0. For example, a balance of 5 plus a voucher of 3 gives a total of
                // 8.
                val balance = if (dataBean != null) dataBean.dou_balance else 0f
                val voucherBalance =
                    NovelProvider.getInstance().accountData?.ticket?.balance ?: 0f
                // 总剩余金额
                val totalBalance = balance + voucherBalance
                //整本价格
                val bookPrice =
                    if (QuavaNexUtils.isPayMode(readerApp)) {
                        val bookInfo = readerApp.reader!!.bookInfo
                        val catalogInfoList = bookInfo?.catalogInfoList
                        if (bookInfo != null && catalogInfoList != null && !catalogInfoList.isEmpty()) {
                            // The price comes from the first catalog index whose chapter info
                            // exists and is not a trial chapter. A missing book, an empty catalog,
                            // no such chapter, or any exception from getPayPrice or toFloat all
                            // give a price of 0.
                            val firstChapterInfo = catalogInfoList.indices
                                .firstOrNull {
                                    bookInfo.getChapterInfo(it) != null && !bookInfo.getChapterInfo(it).isTrialChapter
                                }
                                ?.let { bookInfo.getChapterInfo(it) }
                            try {
                                firstChapterInfo?.let { QuavaNexUtils.getPayPrice(bookInfo, it) }?.toFloat() ?: 0f
                            } catch (e: Exception) {
                                0f
                            }
                        } else {
                            0f
                        }
                    } else {
                        0f
                    }

                // With a total of 8, a price of 10 leads to the recharge page and a price of 6
                // leads to the purchase toast. A price of 0 always counts as enough, because the
                // total is never negative when both parts are non-negative.
                val isBalanceEnough = totalBalance >= bookPrice

                NovelLogger.log(
                    "offline_download", "downloadWholePayBook totalBalance: $totalBalance, "
                        + "price: $bookPrice, isBalanceEnough: $isBalanceEnough")
                if (isBalanceEnough) {
                    // The toast asks the user to buy the book before downloading.
                    ToastManager.getInstance().showToast("请购买后再下载", Toast.LENGTH_SHORT)
                    return
                }
                // 余额不足，跳转充值页面
                readerApp.reader?.bookInfo?.let { bookInfo -> readerApp.reader?.currentChapter?.let {currentChapterInfo ->
                    val bundle = DataMap()
                    bundle.putString("from", "download")
                    bundle.putObject("readerApp", readerApp)
                    bundle.putString("bookId", bookInfo.bookId)
                    bundle.putString("targetChapterId", currentChapterInfo.cid)
                    bundle.putString("targetChapterName", currentChapterInfo.chapterName)
                    bundle.putFloat("targetPrice", bookPrice)
                    // The current chapter and the computed book price are passed to the recharge
                    // page as the target.
                    bundle.putInt("targetPriceType", 0)
                    NovelRouter.openPageWithTitle("recharge_dou", bundle)
                } }
            }
        } else {
            // The non-pay-mode path requires a book. It can both start a download and open the
            // batch purchase page in the same call.
            val book = readerApp.book ?: return
            // An entry with downloadType 3 is preferred, and one with downloadType 1 is the
            // fallback; both must have limitsType 0.
            val info = response.downloadList.firstOrNull {
                it.downloadType == 3 && it.limitsType == 0
            } ?: response.downloadList.firstOrNull {
                it.downloadType == 1 && it.limitsType == 0
            }
            val payMode: Int = readerApp.reader!!.bookInfo.payInfo.payMode
            val disType: String = readerApp.reader!!.bookInfo.payInfo.disType
            // For example, payMode 2 with disType "3" enables batch pay, while payMode 0 or 1
            // never does.
            val supportBatchPay: Boolean =
                payMode != 0 && payMode != 1 && TextUtils.equals(disType, "3")
            NovelLogger.log(
                "offline_download",
                "downloadBelmeVelBook downloadInfo: $info， supportBatchPay: $supportBatchPay")

            // A matching entry that is already downloaded is not resumed. The batch pay check
            // below still runs either way.
            if (info != null && !info.isHasDownloaded) {
                repository.resumeDownloadTask(book, info, null)
            }
            if (supportBatchPay) {
                val currentChapterIndex: Int = readerApp.reader!!.currentChapter?.chapterIndex ?: -1
                // A missing current chapter gives -1, which the clamp turns into 0, so the search
                // starts at the first chapter.
                val newCurrentChapterIndex = currentChapterIndex.coerceAtLeast(0)
                var targetChapterIndex = -1
                // The current chapter is targeted if it is not bought. Otherwise the search scans
                // forward to the end of the catalog, then wraps around from 0. For example, with
                // current chapter 5 in a 10-chapter catalog where only chapter 2 is not bought,
                // indices 5 to 9 find nothing and the wrap finds 2.
                if (!isChapterNotBought(newCurrentChapterIndex)) {
                    for (i in newCurrentChapterIndex until readerApp.reader!!.bookInfo.catalogInfoList.size) {
                        if (isChapterNotBought(i)) {
                            targetChapterIndex = i
                            break
                        }
                    }
                    if (targetChapterIndex == -1) {
                        for (i in 0 until newCurrentChapterIndex) {
                            if (isChapterNotBought(i)) {
                                targetChapterIndex = i
                                break
                            }
                        }
                    }
                } else {
                    targetChapterIndex = newCurrentChapterIndex
                }
                if (targetChapterIndex == -1) {
                    NovelLogger.log(
                        "offline_download",
                        "openBatchPayWindow 找不到未购买章节，无需处理")
                    return
                }
                // A null chapter for the target index ends the method without logging.
                val chapterInfo = readerApp.reader?.getChapterInfo(targetChapterIndex)
                if (chapterInfo == null) {
                    return
                }
                NovelLogger.log(
                    "offline_download", "openBatchPayWindow currentChapterIndex: $newCurrentChapterIndex, "
                        + "targetChapterIndex: $targetChapterIndex, "
                        + "chapterInfo: $chapterInfo")
                // The page receives the chosen download info, which may be null, and
                // downloadAfterPay set to true.
                val bundle = DataMap()
                bundle.putString("from", "download")
                bundle.putObject("readerApp", readerApp)
                bundle.putObject("chapterInfo", chapterInfo)
                bundle.putBoolean("downloadAfterPay", true)
                bundle.putObject("downloadInfo", info)
                NovelRouter.openPageWithTitle("chapter_batch_pay", bundle)
            }
        }
    }

    /**
     * Returns true when there is no presenter or when needsLoading is false for the index. It
     * returns false only when a presenter reports that the chapter needs loading.
     */
    private fun isChapterNotBought(chapterIndex: Int): Boolean {
        val presenter: WxReaderPresenter? = readerApp.reader?.presenter
        return !(presenter != null && presenter.needsLoading(chapterIndex))
    }

    /**
     * 自动下载全本
     */
    fun autoDownloadFullBook() {
        val book = readerApp.book ?: return
        NovelLogger.log("offline_download", "autoDownloadFullBook")
        // An empty sourceBookId stops the full-book download before the purchase and login checks
        // run.
        if (TextUtils.isEmpty(book.sourceBookId)) {
            return
        }

        // Only books that QuavaNexUtils.isPurchasable accepts, read by a logged-in user, go on to
        // register a listener.
        val isPurePayBook = QuavaNexUtils.isPurchasable(readerApp)
        if (!isPurePayBook) {
            NovelLogger.log("offline_download", "autoDownloadFullBook, not purePayBook")
            return
        }

        val isLogin = NovelSDKEngine.getInstance().sessionService.isLogin
        if (!isLogin) {
            NovelLogger.log(
                "offline_download", "autoDownloadFullBook, purePayBook need login")
            return
        }
        val offlineDownloadListener: OfflineDownloadListener = object : OfflineDownloadListener() {
            // The info passed to this callback is resumed as given, with no further checks.
            override fun onDownloadInfo(
                quavaNex: QuavaNex,
                downloadInfo: OfflineDownloadResponse.DownloadInfo
            ) {
                NovelLogger.log("offline_download", "autoDownloadFullBook, downloadFullBook: $downloadInfo")
                repository.resumeDownloadTask(quavaNex, downloadInfo, null)
            }

            override fun onDownloadResponse(
                quavaNex: QuavaNex,
                response: OfflineDownloadResponse
            ) {
                // Only the first entry with downloadType 4 is used. A response with no such entry
                // is logged and ignored.
                if (response.downloadList.isEmpty()) return
                var mDownloadInfo: OfflineDownloadResponse.DownloadInfo? = null
                for (info in response.downloadList) {
                    if (info.downloadType == 4) {
                        mDownloadInfo = info
                        break
                    }
                }
                if (mDownloadInfo == null) {
                    NovelLogger.log("offline_download", "autoDownloadFullBook, 未下发全本下载地址信息")
                    return
                }
                // The download resumes only when the entry is not yet downloaded and its
                // limitsType is not 1. Otherwise the state is only logged.
                if (!mDownloadInfo.isHasDownloaded && mDownloadInfo.limitsType != 1) {
                    repository.resumeDownloadTask(quavaNex, mDownloadInfo, null)
                } else {
                    val hasDownloaded: Boolean = mDownloadInfo.isHasDownloaded
                    NovelLogger.log(
                        "offline_download",
                        "autoDownloadFullBook, 已下载或需要开通会员后下载：isHasDownloaded: $hasDownloaded, "
                            + "limitsType: ${mDownloadInfo.limitsType}")
                }
            }
        }
        // Whether and when either callback fires is decided by repository.onBookLoaded, which also
        // receives the purchasability flag.
        repository.onBookLoaded(book, isPurePayBook, offlineDownloadListener)
    }

    /**
     * 自动下载范围章节，直接后台下载指定章节数
     */
    fun autoRangeDownload(startChapterId: String, chapterNum: Int) {
        val book = readerApp.book ?: return
        NovelLogger.log(
            "offline_download",
            "autoRangeDownload, startChapterId: $startChapterId, chapterNum: $chapterNum")
        // Input is checked on the calling thread, so an empty start chapter returns before any
        // work reaches Threads.
        if (TextUtils.isEmpty(book.sourceBookId)
            || TextUtils.isEmpty(startChapterId)
        ) {
            return
        }
        // The fetch and the task start run inside the lambda passed to Threads.runInSingleThread
        // rather than inline.
        Threads.runInSingleThread {
            rangeDownload(book, startChapterId, chapterNum)
        }
    }

    // 范围下载
    private fun rangeDownload(book: QuavaNex, startChapterId: String, count: Int) {
        // Requests download info with type 2 for count chapters starting at startChapterId. Only
        // the first returned entry is started, with a DownloadSuccessCallback attached.
        val response = repository.fetchDownloadInfo(
            book, 2, startChapterId, count)
        if (response != null && response.downloadList.isNotEmpty()) {
            // 下载范围章节
            val downloadInfo = response.downloadList[0]
            val onChapterDownloadListener = DownloadSuccessCallback()
            repository.startDownloadTask(book, downloadInfo, null, null, onChapterDownloadListener)
        } else {
            // A null response and an empty download list both end in the same log message and the
            // same error toast.
            NovelLogger.log(
                "offline_download", "autoRangeDownload, response is null")
            ToastManager.getInstance().showToast(
                ThemeDrawables.getThemeString(R.string.novel_download_error),
                Toast.LENGTH_SHORT)
        }
    }
}
