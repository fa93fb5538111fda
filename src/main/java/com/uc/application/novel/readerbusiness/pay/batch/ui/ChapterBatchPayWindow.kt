package com.uc.application.novel.readerbusiness.pay.batch.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import novel.pay.ChapterBatchPayHelper
import app.batchpay.BatchDownloadArea
import app.batchpay.BatchPayClickListener
import androidx.lifecycle.Observer
import app.batchpay.BatchPayRefreshTask
import app.batchpay.ChapterBatchPayAdapter
import app.batchpay.ChapterBatchPayViewModel
import app.batchpay.CloudSyncShelfListener
import app.bookshelf.facade.BookShelfFacadeManager
import lifecycle.DataMap
import belmevel.ChapterBatchPayState
import belmevel.BelmeVelResult
import com.bririlin.browser.R
import com.norveza.android.reader.bean.ChapterInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.Logger
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.recycler.SpacingItemDecoration
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.framework.NovelHalfWindow
import com.uc.application.novel.framework.router.NovelRouter
import com.uc.application.novel.model.usecase.AddShelfUseCase
import com.uc.application.novel.netservice.model.NovelBatchItem
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import com.uc.application.novel.readerbusiness.pay.chapter.data.model.BelmeVelResultStatus
import com.uc.application.novel.service.NovelAccountBussiness
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.emptyview.LottieEmptyView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import display.DisplayUtils
import quark.novel.util.ThemeDrawables
import novel.download.OfflineDownloadPresenter
import paystatus.PayStatusListener
import pay.stat.ObveRenService
import pay.stat.PayStatHelper
import ui.spans.DigitTextUtils
import reader.business.ReaderBusinessController
import locator.ServiceLocator
import service.WebService
import app.service.api.EventService

class ChapterBatchPayWindow(
    context: Context,
    windowManager: WindowManager2?,
    params: DataMap?
) : NovelHalfWindow(context, windowManager, params), ObveRenService, PayStatusListener {

    private val fromTag: String = params?.getString("from", null) ?: "pay"
    private val readerController: ReaderBusinessController? =
        params?.getObject("readerApp") as? ReaderBusinessController
    private val chapterInfo: ChapterInfo? =
        params?.getObject("chapterInfo") as? ChapterInfo
    // 付费成功后是否继续下载所购章节,默认 false
    private val downloadAfterPay: Boolean = params?.getBoolean("downloadAfterPay", false) ?: false
    private val prefetchedDownloadInfo: OfflineDownloadResponse.DownloadInfo? =
        params?.getObject("downloadInfo") as? OfflineDownloadResponse.DownloadInfo
    private val offlineDownloadPresenter: OfflineDownloadPresenter? =
        if (downloadAfterPay) readerController?.getViewModel()?.readerFeature else null
    /** 下载标头区域,仅在 downloadAfterPay 且取到下载器时构造。 */
    private val downloadArea: BatchDownloadArea? =
        offlineDownloadPresenter?.let { presenter ->
            BatchDownloadArea(context, readerController!!, presenter, prefetchedDownloadInfo)
        }
    private val viewModel = ChapterBatchPayViewModel(ChapterBatchPayHelper(readerController, chapterInfo))

    private var selectedItem: NovelBatchItem? = null
    private var targetPayType: PayType? = null
    private var selectedPayType: PayType? = null

    private var chapterState: ChapterBatchPayState? = null
    private val rootView: ConstraintLayout
    private val tvTitle: TextView
    private val ivClose: ImageView
    private val ivCurrentChapterLabel: ImageView
    private val tvCurrentChapter: TextView
    private val viewDivider: View
    private val tvPriceLabel: TextView
    private val tvCurrPrice: TextView
    private val tvOriginPrice: TextView
    private val tvBalance: TextView
    private val tvSubNotice: TextView
    private val tvBuyOther: TextView
    private val tvBuy: TextView
    private val ivExchangePayType: ImageView
    private val tvPayType: TextView
    private val ivPayType: ImageView
    private val tvMainTitle: TextView
    private val tvMainTitleLine: View
    private val batchAdapter: ChapterBatchPayAdapter
    private val emptyView: LottieEmptyView
    private val retryLayout: LinearLayout
    // stateFrame 承载内容、加载与重试视图;有下载区时再包一层作为 rootFrame,否则二者为同一对象。
    private val stateFrame: FrameLayout
    private val rootFrame: FrameLayout

    init {
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.layout_batch_chapter_pay, this, false) as ConstraintLayout

        tvTitle = rootView.findViewById(R.id.tv_title)
        ivClose = rootView.findViewById(R.id.iv_close)
        ivCurrentChapterLabel = rootView.findViewById(R.id.iv_current_chapter_label)
        tvCurrentChapter = rootView.findViewById(R.id.tv_current_chapter)
        val rvBatchItems = rootView.findViewById<RecyclerView>(R.id.rv_batch_items)
        viewDivider = rootView.findViewById(R.id.view_divider)
        tvPriceLabel = rootView.findViewById(R.id.tv_price_label)
        tvCurrPrice = rootView.findViewById(R.id.tv_curr_price)
        tvOriginPrice = rootView.findViewById(R.id.tv_origin_price)
        tvBalance = rootView.findViewById(R.id.tv_balance)
        tvSubNotice = rootView.findViewById(R.id.tv_sub_notice)
        tvBuyOther = rootView.findViewById(R.id.tv_buy_other)
        tvBuy = rootView.findViewById(R.id.tv_buy)
        ivExchangePayType = rootView.findViewById(R.id.iv_exchange_pay_type)
        tvPayType = rootView.findViewById(R.id.tv_pay_type)
        ivPayType = rootView.findViewById(R.id.iv_pay_type)
        tvMainTitle = rootView.findViewById(R.id.tv_main_title)
        tvMainTitleLine = rootView.findViewById(R.id.tv_main_title_line)

        batchAdapter = ChapterBatchPayAdapter().apply {
            setItemSelectListener(object : BatchSelectAdapter.OnItemSelectListener<Any?> {
                override fun onItemSelected(position: Int, item: Any?) {
                    onBatchItemSelected(position, item as NovelBatchItem)
                }
            })
        }
        tvOriginPrice.paint.isStrikeThruText = true

        val gridLayoutManager = GridLayoutManager(context, 2)
        rvBatchItems.layoutManager = gridLayoutManager
        rvBatchItems.adapter = batchAdapter
        rvBatchItems.minimumHeight = DensityUtils.dip2px(context, 213f)
        val itemDecoration = SpacingItemDecoration().apply {
            setRowSpacing(DensityUtils.dip2px(getContext(), 4f))
            setItemSpacing(DensityUtils.dip2px(getContext(), 9f))
            setIncludeEdges(false, false)
        }
        rvBatchItems.addItemDecoration(itemDecoration)

        rvBatchItems.runCatching {
            itemAnimator?.apply {
                addDuration = 0
                changeDuration = 0
                moveDuration = 0
                removeDuration = 0
                (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
        }

        emptyView = LottieEmptyView(getContext()).apply {
            setBgColorName("")
            setLottieAnimation(
                "lottie/novel/loading/data.json",
                null,
                null,
                null,
                ThemeDrawables.dpToPx(48f),
                ThemeDrawables.dpToPx(48f)
            )
            setText("")
            playAnimation()
        }

        retryLayout = LinearLayout(getContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER

            val label = TextView(context).apply {
                text = ""
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(context.resources.getColor(R.color.CO2))
            }
            addView(label)

            val retryText = TextView(context).apply {
                text = ""
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(context.resources.getColor(R.color.CO10))
            }
            addView(retryText)

            setOnClickListener {
                onLoadRetryClick(it)
            }
        }

        stateFrame = FrameLayout(getContext()).apply {
            addView(rootView)
            addView(emptyView)
            addView(retryLayout)
        }
        emptyView.visibility = View.VISIBLE
        retryLayout.visibility = View.INVISIBLE
        rootView.visibility = View.INVISIBLE

        rootFrame = downloadArea?.let { area ->
            FrameLayout(getContext()).apply {
                addView(area.getRootView())
                addView(stateFrame, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = DensityUtils.dip2px(context, 29f)
                })
            }
        } ?: stateFrame
        setLayoutView(rootFrame)

        if (downloadArea != null) {
            tvTitle.text = "下载后续付费章节"
        }

        ivClose.setOnClickListener(BatchPayClickListener(this))
        tvSubNotice.setOnClickListener {
            onProtocolClick(it)
        }
        val onExchangePayTypeClick = View.OnClickListener { v: View ->
            onExchangePayTypeClick(v)
        }
        tvPayType.setOnClickListener(onExchangePayTypeClick)
        ivPayType.setOnClickListener(onExchangePayTypeClick)
        ivExchangePayType.setOnClickListener(onExchangePayTypeClick)
        tvBuy.setOnClickListener { v ->
            onBuyClick(v)
        }
        tvBuyOther.setOnClickListener { v ->
            onMorePriceClick(v)
        }

        viewModel.stateLiveData.observe(lifecycleOwner, Observer<ChapterBatchPayState> { state ->
            bindBatchPayState(state)
        })

        viewModel.actionLiveData.observeAction(
            lifecycleOwner,
            Observer<BelmeVelResult> { buyResult ->
                handleBuyResult(buyResult)
            }
        )

        viewModel.resultLiveData.observeAction(
            lifecycleOwner,
            Observer<DalraRaPayResult> { payResult ->
                handleObveRenResult(payResult)
            }
        )
    }

    private fun onExchangePayTypeClick(v: View?) {
        if (!ClickUtils.isFastClickView(v) || chapterState == null) {
            return
        }
        val currentPayType: PayType = chapterState!!.currPayType
        val payType = if (currentPayType == PayType.ALIPAY) {
            PayType.WECHAT
        } else {
            PayType.ALIPAY
        }
        viewModel.selectPayType(payType)
    }

    private fun onLoadRetryClick(v: View?) {
        emptyView.visibility = View.VISIBLE
        retryLayout.visibility = View.INVISIBLE
        rootView.visibility = View.INVISIBLE
        viewModel.post { ChapterBatchPayViewModel.refreshState(viewModel) }
    }

    /** 绑定批量购买页面状态到视图 */
    private fun bindBatchPayState(state: ChapterBatchPayState?) {
        if (state == null) {
            emptyView.visibility = View.INVISIBLE
            retryLayout.visibility = View.VISIBLE
            rootView.visibility = View.INVISIBLE
            return
        }

        // 隐藏加载状态,显示内容
        emptyView.visibility = View.INVISIBLE
        retryLayout.visibility = View.INVISIBLE
        rootView.visibility = View.VISIBLE

        val firstState = chapterState == null
        chapterState = state
        tvPriceLabel.text = if (state.isVipUser) "" else ""
        // 当前价格和原价
        DigitTextUtils.applyDigitSpans(
            tvCurrPrice,
            DigitTextUtils.formatTrimmedFloat(state.batchPayItems.get(state.selectedIndex).cur_price.toFloat(), 1) + ""
        )

        val hasDiscount: Boolean = state.batchPayItems.get(state.selectedIndex).org_price > state.batchPayItems.get(state.selectedIndex).cur_price
        DigitTextUtils.setViewVisible(tvOriginPrice, hasDiscount)
        tvOriginPrice.text = DigitTextUtils.formatTrimmedFloat(state.batchPayItems.get(state.selectedIndex).org_price.toFloat(), 1) + ""

        val balanceText = buildString {
            append("")
            append(state.balance)
            append("")
            append(state.ticketBalance)
            append("")
        }
        tvBalance.text = balanceText

        val isDirectBuyEnable = state.isDirectBuyEnable
        if (isDirectBuyEnable) {
            tvMainTitle.visibility = View.VISIBLE
            tvMainTitleLine.visibility = View.VISIBLE
        } else {
            tvMainTitle.visibility = View.GONE
            tvMainTitleLine.visibility = View.GONE
        }

        if (state.amountDifference.isNotEmpty()) {
                if (state.isDirectBuy) {
                    val directPayInfo = state.batchPayItems.get(state.selectedIndex).direct_pay_info
                    val directProduct = directPayInfo?.products?.firstOrNull()
                    val currPrice = directProduct?.let {
                        DigitTextUtils.formatTrimmedFloat(it.price, 2)
                    } ?: ""
                    if (state.currPayType == PayType.WECHAT) {
                        DigitTextUtils.applyDigitSpans(tvBuy, buildString {
                            append("")
                            append(currPrice)
                        })
                    } else {
                        DigitTextUtils.applyDigitSpans(tvBuy, buildString {
                            append("")
                            append(currPrice)
                        })
                    }

                    tvPayType.text = state.currPayType.title
                    if (state.currPayType == PayType.WECHAT) {
                        ivPayType.setImageResource(R.drawable.vip_page_vip_icon_weixin)
                    } else {
                        ivPayType.setImageResource(R.drawable.vip_page_vip_icon_alipay)
                    }
                    tvBuyOther.text = ""
                    tvBuyOther.visibility = View.VISIBLE
                    ivExchangePayType.visibility = View.VISIBLE
                    ivPayType.visibility = View.VISIBLE
                    tvPayType.visibility = View.VISIBLE
                    tvSubNotice.visibility = View.VISIBLE
                } else {
                    tvBuy.text = ""
                    tvBuyOther.visibility = View.GONE
                    ivExchangePayType.visibility = View.GONE
                    ivPayType.visibility = View.GONE
                    tvPayType.visibility = View.GONE
                    tvSubNotice.visibility = View.GONE
                }
            } else {
            tvBuy.text = ""
            tvBuyOther.visibility = View.GONE
            ivExchangePayType.visibility = View.GONE
            ivPayType.visibility = View.GONE
            tvPayType.visibility = View.GONE
            tvSubNotice.visibility = View.GONE
        }

        tvCurrentChapter.text = state.currentChapterName

        batchAdapter.setItems(state.batchPayItems, state.selectedIndex)
        onThemeChanged()

        if (firstState) {
            selectedItem = state.batchPayItems.get(state.selectedIndex)
            selectedPayType = if (state.isDirectBuy) state.currPayType else null
            selectedItem?.let { item ->
                val currentPayType = selectedPayType
                val fromTag2 = fromTag
                run {
                    val extendParams = LinkedHashMap<String?, String?>()
                    extendParams["book_id"] = state.bookId
                    extendParams["chapter_id"] = state.currentChapterId
                    extendParams["chapter_name"] = state.currentChapterName
                    extendParams["is_sdou_enough"] =
                        if (state.amountDifference.isNotEmpty()) "0" else "1"
                    extendParams["default_price_level"] =
                        if (item.type == 1) "" + item.chapter_count + "" else "" + item.chapter_count + ""
                    extendParams["is_direct_pay"] = if (state.isDirectBuyEnable) "1" else "0"
                    if (currentPayType != null) {
                        extendParams["default_pay_mode"] = if ((currentPayType == PayType.ALIPAY)) "1" else "4"
                        extendParams["pay_mode"] = if (currentPayType == PayType.ALIPAY) "1" else "4"
                    }
                    extendParams["from_tag"] = fromTag2
                    Logger.d(
                        "ChapterBatchPayStatHelper",
                        "statChapterBatchPayExpo: " + extendParams,
                        false,
                    )
                    ServiceLocator.getService(EventService::class.java).trackExposure(
                        "page_buy_batch_popup",
                        "page_buy_batch_popup",
                        "page_buy_batch_popup_expo",
                        extendParams,
                    )
                }
            }
        }
    }

    private fun handleBuyResult(payResult: BelmeVelResult?) {
        if (payResult == null) {
            return
        }
        val status: BelmeVelResultStatus = payResult.status
        if (status == BelmeVelResultStatus.NOT_LOGIN) {
            val sessionService =
                NovelSDKEngine.getInstance().sessionService
            sessionService.login("buyMultiChapter")
        } else if (status == BelmeVelResultStatus.NOT_ENOUGH_BALANCE) {
            NovelAccountBussiness.getInstance().requestAccount(null)
            val rechargeText = ResourceUtil.getString(R.string.novel_pay_order_recharge_text)
            showToast(rechargeText)

            postRefresh(payResult.state)
        } else if (status == BelmeVelResultStatus.NOT_ENOUGH_BALANCE_PRE_CHECK) {
            postRefresh(payResult.state)
        } else if (status == BelmeVelResultStatus.NO_NETWORK) {
            val buyText = ResourceUtil.getString(R.string.net_error_tip)
            showToast(buyText)
        } else if (status == BelmeVelResultStatus.CHAPTER_PRICE_CHANGED) {
            NovelAccountBussiness.getInstance().requestAccount(null)
            val priceChangeText =
                ResourceUtil.getString(R.string.novel_pay_buy_chapter_price_changed)
            showToast(priceChangeText)
        } else if (status == BelmeVelResultStatus.BOOK_OFF_SHELF) {
            NovelAccountBussiness.getInstance().requestAccount(null)
            val offSheltText = ResourceUtil.getString(R.string.novel_pay_buy_book_offshelf)
            showToast(offSheltText)
        } else if (status == BelmeVelResultStatus.PAY_FAILED) {
            NovelAccountBussiness.getInstance().requestAccount(null)
            val buyFailedText =
                ResourceUtil.getString(R.string.novel_pay_buy_chapter_fail)
            showToast(buyFailedText)
        } else if (status == BelmeVelResultStatus.PAY_SUCCESS) {
            NovelAccountBussiness.getInstance().requestAccount(null)
            val buySuccessText =
                ResourceUtil.getString(R.string.novel_pay_buy_chapter_success)
            showToast(buySuccessText)

            val readerController = readerController
            val book = readerController?.book
            val inShelf =
                book != null && BookShelfFacadeManager.getInstance().currentFacade().isInBookShelf(book.getBookId(), book.getReadType())

            val result = payResult.buyResult
            val alreadyBuy = result != null && result.already_buy == 1
            var toastContent = ""
            if (!alreadyBuy) {
                toastContent += "" +
                    ResourceUtil.getString(R.string.novel_pay_buy_chapter_success)
            }
            if (!inShelf) {
                toastContent += if (toastContent.isNotEmpty()) "，已加入书架" else ResourceUtil.getString(
                    R.string.novel_auto_add_to_bookshelf
                )
            }
            if (toastContent.isNotEmpty()) {
                showToast(toastContent)
            }

            // 购买成功统计
            val state = payResult.state
            val item = selectedItem
            val currentPayType = selectedPayType
            val actualPayType = targetPayType
            val fromTag2 = fromTag
            item?.let { item2 ->
                val extendParams = LinkedHashMap<String?, String?>()
                extendParams["book_id"] = state.bookId
                extendParams["chapter_id"] = state.currentChapterId
                extendParams["chapter_name"] = state.currentChapterName
                extendParams["is_sdou_enough"] =
                    if (state.amountDifference.isNotEmpty()) "0" else "1"
                extendParams["buy_type"] = "batch"
                extendParams["pay_sdou"] =
                    DigitTextUtils.formatTrimmedFloat(state.batchPayItems.get(state.selectedIndex).cur_price.toFloat(), 1)
                extendParams["default_price_level"] =
                    if (item2.type == 1) "" + item2.chapter_count + "" else "" + item2.chapter_count + ""
                extendParams["price_level"] =
                    if (state.batchPayItems.get(state.selectedIndex).type == 1
                    ) "" + state.batchPayItems.get(state.selectedIndex).chapter_count + "" else "" + state.batchPayItems.get(state.selectedIndex).chapter_count + ""
                extendParams["is_direct_pay"] = if (state.isDirectBuy) "1" else "0"
                if (currentPayType != null) {
                    extendParams["default_pay_mode"] = if ((currentPayType == PayType.ALIPAY)) "1" else "4"
                }
                if (actualPayType != null) {
                    extendParams["pay_mode"] = if ((actualPayType == PayType.ALIPAY)) "1" else "4"
                }
                extendParams["from_tag"] = fromTag2
                Logger.d(
                    "ChapterBatchPayStatHelper",
                    "statBatchPaySuccess: " + extendParams,
                    false,
                )
                ServiceLocator.getService(EventService::class.java)
                    .trackEvent("page_virtual", "page_virtual", "buy_batch_success", extendParams)
            }

            if (book != null && !inShelf) {
                val builder = AddShelfUseCase.Builder()
                builder.setFrom("chapter_pay")
                builder.withoutToast()
                builder.setCallback(CloudSyncShelfListener())
                val useCase = AddShelfUseCase(builder)
                useCase.addFromBook(book)
            }

            val cids = result?.buy_source_cids
            if (cids != null) {
                readerController?.reader?.onPresenterList(cids, 0)
            }

            if (offlineDownloadPresenter == null) {
                readerController?.getViewModel()?.readerFeature?.cancelDownloadStatus()
            }

            offlineDownloadPresenter?.downloadChapters(state.currentChapterId, state.batchPayItems.get(state.selectedIndex).chapter_count)

            finishWindow(true)
        }
    }

    private fun handleObveRenResult(result: DalraRaPayResult?) {
        if (result == null) {
            return
        }
        when (result.status) {
            DalraRaPayResult.ObveRenResultStatus.SUCCESS -> {
                val successText = ""
                showToast(successText)

                val state = result.state
                NovelAccountBussiness.getInstance().requestAccount(BatchPayAccountCallback(this, state))
            }

            DalraRaPayResult.ObveRenResultStatus.FAIL -> {
                val failText = ""
                showToast(failText)
            }

            DalraRaPayResult.ObveRenResultStatus.NO_NETWORK -> {
                val noNetText = ResourceUtil.getString(R.string.net_error_tip)
                showToast(noNetText)
            }

            DalraRaPayResult.ObveRenResultStatus.NOT_LOGIN -> {
                val sessionService =
                    NovelSDKEngine.getInstance().sessionService
                sessionService.login("buyMultiChapter")
            }

            DalraRaPayResult.ObveRenResultStatus.NOT_INSTALL_WE_CHAT -> {
                val text = "很抱歉，您没有安装微信客户端"
                showToast(text)
            }

            DalraRaPayResult.ObveRenResultStatus.CANCEL -> {
                val text = ""
                showToast(text)
            }
        }
    }

    private fun onBuyClick(v: View?) {
        if (!ClickUtils.isFastClickView(v) || chapterState == null) {
            return
        }
        val state = chapterState!!
        if (state.isDirectBuy) {
            PayStatHelper
                .statPayClick(state, selectedItem, selectedPayType, state.currPayType, fromTag)

            viewModel.post { ChapterBatchPayViewModel.pay(viewModel, state) }
        } else {
            PayStatHelper
                .statPayClick(state, selectedItem, selectedPayType, null, fromTag)

            viewModel.post { ChapterBatchPayViewModel.postPayResult(viewModel, state) }
        }
    }

    private fun onProtocolClick(v: View?) {
        if (!ClickUtils.isFastClickView(v)) {
            return
        }
        val pageOpenService =
            ServiceLocator.getService(WebService::class.java)
        val url = "https://render-web.example/page/lyei59k7/"
        pageOpenService.openUrl(url)

        val state: ChapterBatchPayState? = chapterState
        if (state != null) {
            val extendParams = LinkedHashMap<String?, String?>()
            extendParams["book_id"] = state.bookId
            extendParams["chapter_id"] = state.currentChapterId
            extendParams["chapter_name"] = state.currentChapterName
            Logger.d(
                "ChapterBatchPayStatHelper",
                "statProtocolClk: " + extendParams,
                false,
            )
            ServiceLocator.getService(EventService::class.java)
                .trackClick("page_buy_batch_popup", "page_buy_batch_popup", "page_buy_batch_popup_buy_notice_clk", extendParams)
        }
    }

    private fun onMorePriceClick(v: View?) {
        if (!ClickUtils.isFastClickView(v)) {
            return
        }
        val state = chapterState
        if (state == null) {
            return
        }
        postRefresh(state)

        val item = selectedItem
        item?.let { item2 ->
            val extendParams = LinkedHashMap<String?, String?>()
            extendParams["book_id"] = state.bookId
            extendParams["chapter_id"] = state.currentChapterId
            extendParams["chapter_name"] = state.currentChapterName
            extendParams["default_price_level"] =
                if (item2.type == 1) "" + item2.chapter_count + "" else "" + item2.chapter_count + ""
            extendParams["price_level"] =
                if (state.batchPayItems.get(state.selectedIndex)
                        .type == 1
            ) "" + state.batchPayItems.get(state.selectedIndex).chapter_count + "" else "" + state.batchPayItems.get(state.selectedIndex).chapter_count + ""
            Logger.d(
                "ChapterBatchPayStatHelper",
                "statMorePriceClk: " + extendParams,
                false,
            )
            ServiceLocator.getService(EventService::class.java)
                .trackEvent("page_buy_batch_popup", "page_buy_batch_popup", "page_buy_batch_popup_more_price_clk", extendParams)
        }
    }

    private fun postRefresh(state: ChapterBatchPayState) {
        val refreshTask: Runnable = BatchPayRefreshTask(state, this)
        if (rootFrame.height == 0) {
            // 充值页需要当前弹窗高度,等待测量完成后再执行
            rootFrame.post(refreshTask)
        } else {
            refreshTask.run()
        }
    }

    private fun showToast(content: String) {
        ToastManager.getInstance().showToast(content, Toast.LENGTH_SHORT)
    }

    private fun onBatchItemSelected(position: Int, item: NovelBatchItem) {

        // 数据设置
        viewModel.loadStateAt(position)

        // 统计
        val state = chapterState
        if (state == null) {
            return
        }
        val oldItem = selectedItem
        val currentPayType = selectedPayType
        val selectedItem = state.batchPayItems.get(position)
        oldItem?.let { item2 ->
            val extendParams = LinkedHashMap<String?, String?>()
            extendParams["book_id"] = state.bookId
            extendParams["chapter_id"] = state.currentChapterId
            extendParams["chapter_name"] = state.currentChapterName
            extendParams["is_sdou_enough"] =
                if (state.amountDifference.isNotEmpty()) "0" else "1"
            extendParams["default_price_level"] =
                if (item2.type == 1) "" + item2.chapter_count + "" else "" + item2.chapter_count + ""
            extendParams["price_level"] =
                if (selectedItem.type == 1) "" + selectedItem.chapter_count + "" else "" + selectedItem.chapter_count + ""

            extendParams["is_direct_pay"] = if (state.isDirectBuy) "1" else "0"
            if (currentPayType != null) {
                extendParams["default_pay_mode"] = if ((currentPayType == PayType.ALIPAY)) "1" else "4"
                extendParams["pay_mode"] = if ((currentPayType == PayType.ALIPAY)) "1" else "4"
            }
            Logger.d(
                "ChapterBatchPayStatHelper",
                "statBatchPayItemClk: " + extendParams,
                false,
            )
            ServiceLocator.getService(EventService::class.java)
                .trackClick(
                    "page_buy_batch_popup",
                    "page_buy_batch_popup",
                    "page_buy_batch_popup_price_level_click", extendParams,
                )
        }
    }

    fun openRecharge(state: ChapterBatchPayState) {
        val params = DataMap()
        params.putString("bookId", state.bookId)
        params.putString("targetChapterId", state.currentChapterId)
        params.putString("targetChapterName", state.currentChapterName)
        params.putFloat("targetPrice", state.batchPayItems.get(state.selectedIndex).cur_price.toFloat())
        params.putInt("targetPriceType", 2)
        params.putString("from", "batch")
        params.putString("", fromTag)
        params.putInt("minHeight", rootFrame.height)
        NovelRouter.openPageWithTitle("recharge_dou", params)
    }

    override fun onBalanceChanged(dou: Float) {
        viewModel.post { ChapterBatchPayViewModel.refreshState(viewModel) }
    }

    override fun onRechargeSuccess(
        dou: Float,
        ticket: Float,
        from: String,
        payType: PayType,
        bookId: String,
    ) {
        val targetBookId = chapterState?.bookId ?: ""
        val targetFrom: String = "batch"
        if (TextUtils.equals(bookId, targetBookId) && TextUtils.equals(targetFrom, from)) {
            targetPayType = payType

            viewModel.post { ChapterBatchPayViewModel.refreshStateWithResult(viewModel) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ServiceLocator.register(this)
        viewModel.post { ChapterBatchPayViewModel.refreshState(viewModel) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ServiceLocator.unregister(this)
        downloadArea?.release()
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        ivClose.setColorFilter(context.resources.getColor(R.color.CO1))
        stateFrame.background = SkinHelper.createRoundRectDrawable(
            context.resources.getColor(R.color.CO30),
            DensityUtils.dip2px(getContext(), 16f),
            DensityUtils.dip2px(getContext(), 16f),
            0,
            0
        )
        downloadArea?.applySkin()
        ivCurrentChapterLabel.setImageDrawable(
            context.resources.getDrawable(R.drawable.ic_label_current_chapter),
        )
        tvTitle.setTextColor(context.resources.getColor(R.color.CO1))
        tvCurrentChapter.setTextColor(context.resources.getColor(R.color.CO1))
        viewDivider.setBackgroundColor(context.resources.getColor(R.color.CO5))
        tvPriceLabel.setTextColor(context.resources.getColor(R.color.CO1))
        tvCurrPrice.setTextColor(context.resources.getColor(R.color.CO12))
        tvOriginPrice.setTextColor(context.resources.getColor(R.color.CO2))
        tvBalance.setTextColor(context.resources.getColor(R.color.CO3))
        tvBuy.setTextColor(context.resources.getColor(R.color.CO25))
        tvBuy.setBackground(
            SkinHelper.createRoundRectDrawable(
                context.resources.getColor(R.color.CO12),
                DensityUtils.dip2px(getContext(), 12f),
                DensityUtils.dip2px(getContext(), 12f),
                DensityUtils.dip2px(getContext(), 12f),
                DensityUtils.dip2px(getContext(), 12f)
            )
        )
        tvBuyOther.setTextColor(context.resources.getColor(R.color.CO2))
        tvBuyOther.setBackground(
            SkinHelper.createRoundRectDrawable(
                context.resources.getColor(R.color.CO9),
                DensityUtils.dip2px(getContext(), 12f), DensityUtils.dip2px(getContext(), 12f), DensityUtils.dip2px(getContext(), 12f), DensityUtils.dip2px(getContext(), 12f)
            )
        )

        tvMainTitle.setTextColor(context.resources.getColor(R.color.CO1))
        tvMainTitleLine.setBackgroundColor(context.resources.getColor(R.color.CO4))

        if (chapterState?.currPayType == PayType.WECHAT) {
            tvPayType.setTextColor(Color.parseColor(""))
        } else {
            tvPayType.setTextColor(context.resources.getColor(R.color.CO10))
        }

        emptyView.onThemeChanged()

        (retryLayout.getChildAt(0) as? TextView)?.setTextColor(context.resources.getColor(R.color.CO2))
        (retryLayout.getChildAt(1) as? TextView)?.setTextColor(context.resources.getColor(R.color.CO10))
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
