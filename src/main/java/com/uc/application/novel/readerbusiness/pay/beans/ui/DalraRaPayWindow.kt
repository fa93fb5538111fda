/*
 * Shows a half-height recharge sheet for book beans, driven by launch args and a
 * DalraRaPayViewModel built from the book, chapter and price in those args. The view model's state
 * LiveData feeds renderState, which swaps between loading, error and content views and caches the
 * latest state in payState. Price-level, pay-type, buy and retry taps call back into the
 * presenter, mostly through presenter.post. Results from payResult and readerData lead to toasts,
 * login, an account refresh or closing the window. State is loaded on every attach and on every
 * download result, and tracking events compare the first-rendered price level and pay type with
 * the current ones.
 */
package com.uc.application.novel.readerbusiness.pay.beans.ui

import android.content.Context
import android.graphics.Color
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

import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.Logger
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.recycler.SpacingItemDecoration
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.framework.NovelHalfWindow
import com.uc.application.novel.netservice.model.BookBeanProductResponse
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import com.uc.application.novel.readerbusiness.pay.chapter.data.model.BelmeVelResultStatus
import com.uc.application.novel.service.NovelAccountBussiness
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.emptyview.LottieEmptyView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager

import app.pay.beans.DalraRaPayHelper
import app.novel.pay.DalraRaPayState
import obveren.DalraRaPayAdapter
import com.uc.application.novel.readerbusiness.pay.batch.ui.BatchSelectAdapter
import obveren.DalraRaPayViewModel
import obveren.ObveRenClickListener
import androidx.lifecycle.Observer
import novel.pay.state.BelmeVelResult
import account.listener.DownloadResultListener
import reader.business.ReaderBusinessController
import ui.spans.DigitTextUtils
import app.service.api.EventService
import service.WebService
import lifecycle.DataMap
import quark.novel.util.ThemeDrawables
import locator.ServiceLocator
import events.EventRegistry

/**
 * Implements DownloadResultListener so that any download result reloads the pay state. It stays
 * registered with EventRegistry only between attach and detach.
 */
class DalraRaPayWindow(
    context: Context?,
    windowManager: WindowManager2?,
    args: DataMap?
) :
    NovelHalfWindow(context, windowManager, args), DownloadResultListener  {

    /**
     * Source tag; empty when the arg is missing. It is sent as from_tag in the exposure and
     * recharge-success events.
     */
    internal val from: String
    /**
     * Upstream tag; added to events as pre_tag only when it is non-empty.
     */
    private val preFrom: String
    /**
     * Null when the arg is missing or is not a ReaderBusinessController, so every use goes through
     * safe calls.
     */
    internal val readerApp: ReaderBusinessController?
    internal val bookId: String
    /**
     * Falls back to 0f when args is null. Together with targetPriceType == 2, a positive value
     * makes the close button visible.
     */
    internal val targetPrice: Float
    /**
     * Applied to the root and content layouts only when greater than 0.
     */
    private val minHeight: Int
    /**
     * Chooses the price prefix in renderState: 0 means whole book, 1 means this chapter, and any
     * other value means selected chapters. The value 2 also takes part in the close-button rule.
     */
    internal val targetPriceType: Int
    internal val presenter: DalraRaPayViewModel

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so these fields are
     * set before the views below are inflated and before the second init block reads targetPrice
     * and minHeight.
     */
    init {
        from = args?.getString("from", null) ?: ""
        preFrom = args?.getString("preFrom", null) ?: ""
        readerApp = args?.getObject("readerApp") as? ReaderBusinessController
        bookId = args?.getString("bookId", null) ?: ""
        val chapterId = args?.getString("targetChapterId", null) ?: ""
        val chapterName = args?.getString("targetChapterName", null) ?: ""
        targetPrice = args?.getFloat("targetPrice") ?: 0f
        minHeight = args?.getInt("minHeight", 0) ?: 0
        targetPriceType = args?.getInt("targetPriceType", 0) ?: 0
        // chapterId and chapterName are kept only inside the helper; the window reads them back
        // from the state as targetChapterId and targetChapterName.
        presenter = DalraRaPayViewModel(DalraRaPayHelper(bookId, chapterId, chapterName, targetPrice))
    }

    /**
     * Inflated without attaching; the second init block adds the loading and error overlays to it
     * and then hands it to setLayoutView.
     */
    private val rootView: FrameLayout = LayoutInflater.from(context).inflate(R.layout.layout_book_beans_pay, this, false) as FrameLayout
    private val clRoot = rootView.findViewById<ConstraintLayout>(R.id.cl_root)
    private val closeView = rootView.findViewById<ImageView>(R.id.iv_close)
    private val titleView = rootView.findViewById<TextView>(R.id.tv_title)

    private val exchangePayTypeView = rootView.findViewById<ImageView>(R.id.iv_exchange_pay_type)
    private val dividerTop  = rootView.findViewById<View>(R.id.view_divider_top)
    private val payTypeTextView = rootView.findViewById<TextView>(R.id.tv_pay_type)
    private val payTypeIcon = rootView.findViewById<ImageView>(R.id.iv_pay_type)

    private val targetPricePrefixView = rootView.findViewById<TextView>(R.id.tv_target_price_prefix)
    private val targetPriceView = rootView.findViewById<TextView>(R.id.tv_target_price)
    private val divider = rootView.findViewById<View>(R.id.view_divider)
    private val balanceView = rootView.findViewById<TextView>(R.id.tv_balance)
    private val amountDifferenceView = rootView.findViewById<TextView>(R.id.tv_amount_difference)

    private val recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_book_beans_items)
    private val protocolView = rootView.findViewById<TextView>(R.id.tv_protocol)
    private val arrowRightView = rootView.findViewById<ImageView>(R.id.iv_arrow_right)
    private val buyButton = rootView.findViewById<TextView>(R.id.tv_buy)

    /**
     * Two columns, so price levels fill the grid two per row.
     */
    private val gridLayoutManager = GridLayoutManager(context, 2)
    /**
     * A tap on an item passes its adapter position to onPriceLevelSelected.
     */
    private val adapter = DalraRaPayAdapter().apply {
        setItemSelectListener(object : BatchSelectAdapter.OnItemSelectListener<Any> {
            override fun onItemSelected(position: Int, item: Any) = onPriceLevelSelected(position)
        })
    }

    /**
     * Assigned in the second init block, which runs after every view property above has been
     * found.
     */
    private val loadingView: LottieEmptyView
    private val errorLayout: LinearLayout

    /**
     * The price level from the first rendered state. It is never updated later, so events report
     * it as default_price_level next to the current level. Every tracking call is skipped while it
     * is null.
     */
    private var selectedItem: BookBeanProductResponse.BookBeanProductResult.BookBeanProductItem? = null
    /**
     * The pay type from the first rendered state, reported as default_pay_mode; it is fixed after
     * that first render like selectedItem.
     */
    private var selectedPayType: PayType? = null
    /**
     * The latest non-null state. The click handlers return early while it is null.
     * renderState(null) does not clear it, so a later error keeps the old state available.
     */
    private var payState: DalraRaPayState? = null

    companion object {
        const val INITIAL_VALUE: Int = 0
    }

    init {
        // For example, targetPrice 5f with type 2 shows the button, while 5f with type 0 hides it.
        // INVISIBLE keeps the button's space in the layout.
        if (targetPrice > 0f && targetPriceType == 2) {
            closeView.visibility = View.VISIBLE
        } else {
            closeView.visibility = View.INVISIBLE
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        // Keeps the grid at least 231dp tall even when there are few items.
        recyclerView.minimumHeight = DensityUtils.dpToPx(context, 231f)

        val decoration = SpacingItemDecoration()
        decoration.setRowSpacing(DensityUtils.dpToPx(getContext(), 4f))
        decoration.setItemSpacing(DensityUtils.dpToPx(getContext(), 10f))
        decoration.setIncludeEdges(false, false)
        recyclerView.addItemDecoration(decoration)

        // Any failure while tuning the animator is swallowed. Zero durations and turning off
        // change animations make selection changes from setItems redraw at once, without
        // cross-fades.
        runCatching {
            recyclerView.itemAnimator?.apply {
                addDuration = 0
                changeDuration = 0
                moveDuration = 0
                removeDuration = 0
                (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
        }

        // Fills the whole root and starts playing right away, because the sheet opens in the
        // loading state.
        loadingView = LottieEmptyView(getContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBgColorName("")
            setLottieAnimation(
                "lottie/novel/loading/data.json",
                null,
                null,
                null,
                ThemeDrawables.dpToPx(48f),
                ThemeDrawables.dpToPx(48f)
            )
            setText("加载中")
            playAnimation()
        }

        // The failure text and the retry text sit side by side in one centered row. A tap anywhere
        // on the row retries. applySkin depends on these two children staying at index 0 and index
        // 1.
        errorLayout = LinearLayout(getContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER

            val errorTextView = TextView(this.context).apply {
                text = "加载失败"
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(this.context.resources.getColor(R.color.CO2))
            }
            addView(errorTextView)

            val retryTextView = TextView(this.context).apply {
                text = "点击重试"
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(this.context.resources.getColor(R.color.CO10))
            }
            addView(retryTextView)

            setOnClickListener { onRetryClick(it) }
        }

        // Added after the inflated content, so in the FrameLayout they draw on top of clRoot.
        rootView.addView(loadingView)
        rootView.addView(errorLayout)

        // With 0 or less, the layouts keep the height their content gives them.
        if (minHeight > 0) {
            rootView.minimumHeight = minHeight
            clRoot.minimumHeight = minHeight
        }
        setLayoutView(rootView)

        // Only the loading view shows until the first state arrives. renderState then shows either
        // the content or the error row.
        loadingView.visibility = View.VISIBLE
        errorLayout.visibility = View.INVISIBLE
        clRoot.visibility = View.INVISIBLE
        closeView.setOnClickListener(ObveRenClickListener(this))

        protocolView.setOnClickListener { onProtocolClick(it) }

        buyButton.setOnClickListener { onBuyClick(it) }

        // One listener is shared by the text, the icon and the exchange arrow, so a tap on any of
        // them toggles the pay type.
        val onPayModeClickListener = View.OnClickListener { onPayModeClick(it) }
        payTypeTextView.setOnClickListener(onPayModeClickListener)
        payTypeIcon.setOnClickListener(onPayModeClickListener)
        exchangePayTypeView.setOnClickListener(onPayModeClickListener)

        // The view receives every state change through renderState. Pay results and reader
        // purchase results go to their own handlers.
        presenter.state.observe(getLifecycleOwner(), Observer<DalraRaPayState> { state -> renderState(state) })
        presenter.payResult.observeAction(getLifecycleOwner(), Observer<DalraRaPayResult> { result -> handleObveRenResult(result) })
        presenter.readerData.observeAction(getLifecycleOwner(), Observer<BelmeVelResult?> { readerPayResult ->  handleBelmeVelResult(readerPayResult) })
    }

    /**
     * A null result is ignored. On PAY_SUCCESS the account is refreshed, the reader resumes after a
     * whole-book purchase, or reloads the first purchased chapter after a chapter purchase. Then the download is
     * cancelled and the window closes. Every other status only shows a toast.
     */
    private fun handleBelmeVelResult(payResult: BelmeVelResult?) {
       payResult ?: return
       when (payResult.status){
            BelmeVelResultStatus.PAY_SUCCESS -> {
                NovelAccountBussiness.getInstance().requestAccount(null)
                if (payResult.state.isWholeBookPay) {
                    readerApp?.reader?.onPresenterResume()
                } else {
                    // If buy_source_cids is null or empty, the reader is not asked to reload a
                    // chapter, but the download is still cancelled and the window still closes.
                    payResult.result?.buy_source_cids?.firstOrNull()?.let {
                        readerApp?.reader?.onPresenterText(it)
                    }
                }
                // Runs before finishWindow, so the download is cancelled while readerApp is still
                // reachable.
                readerApp?.viewModel?.readerFeature?.cancelDownload()
                finishWindow(true)
            }
            else -> showToast("购买失败")
        }
    }

    /**
     * Continues only when ClickUtils.isFastClickView returns true for this view, and only after a
     * state has been rendered.
     */
    private fun onBuyClick(view: View) {
        if (!ClickUtils.isFastClickView(view)) {
            return
        }
        // The state captured here is the one posted to requestPay and the one used for tracking. A
        // state that arrives later does not change this request.
        val currState = payState ?: return
        presenter.post {
            presenter.requestPay(currState)
        }
        // Copying the mutable fields into locals lets the null check smart-cast them.
        val selectedItem = selectedItem
        val selectedPayType = selectedPayType
        // The click is tracked at once, without waiting for the pay result. price_level indexes
        // dalraRaItems with selectedIndex, which therefore must be in range. ALIPAY maps to "1"
        // and any other type to "4".
        if (selectedItem != null && selectedPayType != null) {
            ServiceLocator.get(
                EventService::class
                    .java
            ).trackClick(
                "page_recharge_popup",
                "page_recharge_popup",
                "page_recharge_popup_confirm_click",
                mapOf(
                    Pair("book_id", currState.bookId),
                    Pair("chapter_id", currState.targetChapterId),
                    Pair("chapter_name", currState.targetChapterName),
                    Pair("pay_sdou", currState.targetPrice),
                    Pair("default_price_level", selectedItem.product_name),
                    Pair("price_level", currState.dalraRaItems[currState.selectedIndex].product_name),
                    Pair("default_pay_mode", if (selectedPayType == PayType.ALIPAY) "1" else "4"),
                    Pair("pay_mode", if (currState.currPayType == PayType.ALIPAY) "1" else "4")
                ).also { Logger.d("DalraRaStatHelper", "statPayClk: $it", false) }
            )
        }
    }

    /**
     * Returns the sheet to the loading view and reloads. renderState then shows the content or,
     * for a null state, the error row again.
     */
    private fun onRetryClick(view: View) {
        loadingView.visibility = View.VISIBLE
        errorLayout.visibility = View.INVISIBLE
        clRoot.visibility = View.INVISIBLE
        presenter.post {
            presenter.loadState()
        }
    }

    private fun onPayModeClick(view: View) {
        if (!ClickUtils.isFastClickView(view)) {
            return
        }

        val currState = payState ?: return
        val currPayType: PayType = currState.currPayType
        // Toggles between the two types: ALIPAY becomes WECHAT, and any other type becomes ALIPAY.
        // The UI changes only when the presenter emits a new state.
        val newPayType: PayType = if (PayType.ALIPAY === currPayType) PayType.WECHAT else PayType.ALIPAY
        presenter.selectPayType(newPayType)
        val selectedItem = selectedItem
        val selectedPayType = selectedPayType
        if (selectedItem != null && selectedPayType != null) {
            ServiceLocator.get(EventService::class.java).trackClick(
                "page_recharge_popup",
                "page_recharge_popup",
                "page_recharge_popup_pay_mode_click",
                mapOf(
                    Pair("book_id", currState.bookId),
                    Pair("chapter_id", currState.targetChapterId),
                    Pair("chapter_name", currState.targetChapterName),
                    Pair("pay_sdou", currState.targetPrice),
                    Pair("default_pay_mode", if (selectedPayType == PayType.ALIPAY) "1" else "4"),
                    Pair("pay_mode", if (newPayType == PayType.ALIPAY) "1" else "4")
                ).also { Logger.d("DalraRaStatHelper", "statPayModeClk: $it", false) }
            )
        }
    }

    private fun onProtocolClick(view: View) {
        if (!ClickUtils.isFastClickView(view)) {
            return
        }

        // The page opens even before any state has loaded. Only the tracking below needs payState.
        ServiceLocator.get(WebService::class.java)
            .openUrl("https://render-web.reader.example/render/base/page/lyei59k7/?isQuarkNovel=1&uc_param_str=utkpfrve")

        payState?.let { currState ->
            ServiceLocator.get(
                EventService::class.java
            ).trackClick(
                "page_recharge_popup",
                "page_recharge_popup",
                "page_recharge_popup_buy_notice_clk",
                mapOf(
                    Pair("book_id", currState.bookId),
                    Pair("chapter_id", currState.targetChapterId),
                    Pair("chapter_name", currState.targetChapterName),
                    Pair("pay_sdou", currState.targetPrice)
                ).also { Logger.d("DalraRaStatHelper", "statProtocolClk: $it", false) }
            )
        }
    }

    private fun renderState(state: DalraRaPayState?) {
        // A null state shows the error row and keeps the previous payState.
        if (state == null) {
            loadingView.visibility = View.INVISIBLE
            errorLayout.visibility = View.VISIBLE
            clRoot.visibility = View.INVISIBLE
            return
        } else {
            loadingView.visibility = View.INVISIBLE
            errorLayout.visibility = View.INVISIBLE
            clRoot.visibility = View.VISIBLE
        }


        val oldState = payState
        // True only for the first non-null state since the window was created, because payState is
        // never reset. That makes the exposure event fire once.
        val isFirstLoad = oldState == null
        payState = state

        // targetPrice in the state is a string. An empty value hides both price views and also
        // switches the buy label below.
        DigitTextUtils.setViewVisible(targetPricePrefixView, state.targetPrice.isNotEmpty())
        DigitTextUtils.setViewVisible(targetPriceView, state.targetPrice.isNotEmpty())
        targetPricePrefixView.text = when (targetPriceType) {
            0 -> "购买整本："
            1 -> "购买本章："
            else -> "购买所选章节："
        }
        // The text is set even when the views are hidden, so it is correct whenever they appear
        // again.
        targetPriceView.text = state.targetPrice + "书豆"
        balanceView.text = "余额：" + state.balance + "书豆 " + state.ticketBalance + "豆券"
        DigitTextUtils.setViewVisible(amountDifferenceView, state.amountDifference.isNotEmpty())
        // Hidden when amountDifference is empty, which happens when the balance covers the price.
        amountDifferenceView.text = "还差" + state.amountDifference + "书豆"

        payTypeTextView.text = state.currPayType.title
        if (state.currPayType === PayType.WECHAT) {
            payTypeIcon.setImageResource(R.drawable.vip_page_vip_icon_weixin)
        } else {
            payTypeIcon.setImageResource(R.drawable.vip_page_vip_icon_alipay)
        }

        // The adapter receives the full list and the selected index on every state, so the
        // selection highlight follows the presenter.
        adapter.setItems(state.dalraRaItems, state.selectedIndex)
        // A non-empty price means recharge and buy. An empty price means recharge only.
        buyButton.text = if (state.targetPrice.isNotEmpty()) "充值并购买" else "确认充值"

        if (isFirstLoad) {
            // Requires selectedIndex to be inside dalraRaItems. These two values become the fixed
            // defaults used by all later events.
            selectedItem = state.dalraRaItems[state.selectedIndex]
            selectedPayType = state.currPayType
            selectedItem?.let { item ->
                selectedPayType?.let { type ->
                    ServiceLocator.get(
                        EventService::class
                            .java
                    ).trackExposure(
                        "page_recharge_popup",
                        "page_recharge_popup",
                        "page_recharge_popup_expo",
                        mutableMapOf(
                            Pair("book_id", state.bookId),
                            Pair("chapter_id", state.targetChapterId),
                            Pair("chapter_name", state.targetChapterName),
                            Pair("pay_sdou", state.targetPrice),
                            Pair("default_price_level", item.product_name),
                            Pair("default_pay_mode", if (type == PayType.ALIPAY) "1" else "4"),
                            Pair("from_tag", from),
                        ).apply {
                            // The mutable map lets pre_tag be added only when preFrom is
                            // non-empty.
                            if (preFrom.isNotEmpty()) {
                                put("pre_tag", preFrom)
                            }
                        }.also { params ->
                            Logger.d(
                                "DalraRaStatHelper",
                                "statDalraRaExpo: $params",
                                false
                            )
                        }
                    )
                }
            }
        }

        // Runs after payState is assigned, because applySkin reads payState.currPayType to color
        // the pay-type text.
        applySkin()
    }

    private fun showToast(message: String) {
        ToastManager.getInstance().showToast(message, Toast.LENGTH_SHORT)
    }

    /**
     * Every status shows a toast except NOT_LOGIN, which starts login with the "buyDalraRa"
     * source. Only SUCCESS refreshes the account.
     */
    private fun handleObveRenResult(result: DalraRaPayResult?) {
        if (result == null) {
            return
        }
        when (result.status) {
            DalraRaPayResult.ObveRenResultStatus.SUCCESS -> {
                showToast("充值成功")
                // Uses the state carried in the result, the one the payment was made with, rather
                // than payState, which may have changed since.
                val currState = result.state
                val selectedItem = selectedItem
                val selectedPayType = selectedPayType
                if (selectedItem != null && selectedPayType != null) {
                    ServiceLocator.get(
                        EventService::class
                            .java
                    ).trackEvent(
                        "page_virtual",
                        "page_virtual",
                        "recharge_success",
                        mutableMapOf(
                            Pair("book_id", currState.bookId),
                            Pair("chapter_id", currState.targetChapterId),
                            Pair("chapter_name", currState.targetChapterName),
                            Pair("pay_sdou", currState.targetPrice),
                            Pair("default_price_level", selectedItem.product_name),
                            Pair("price_level", currState.dalraRaItems[currState.selectedIndex].product_name),
                            Pair("default_pay_mode", if (selectedPayType == PayType.ALIPAY) "1" else "4"),
                            Pair("pay_mode", if (currState.currPayType == PayType.ALIPAY) "1" else "4"),
                            Pair("from_tag", from),
                        ).apply {
                            if (preFrom.isNotEmpty()) {
                                put("pre_tag", preFrom)
                            }
                        }.also { params ->  Logger.d("DalraRaStatHelper", "statPaySuccess: $params", false) }
                    )
                }
                // The callback receives this window and the paid state. It handles what follows
                // once the account refresh completes.
                NovelAccountBussiness.getInstance()
                    .requestAccount(DalraRaAccountCallback(this@DalraRaPayWindow, result.state))
            }

            DalraRaPayResult.ObveRenResultStatus.FAIL -> {
                showToast("充值失败")
            }

            DalraRaPayResult.ObveRenResultStatus.NO_NETWORK -> {
                showToast(ResourceUtil.getString(R.string.net_error_tip))
            }

            DalraRaPayResult.ObveRenResultStatus.NOT_LOGIN -> {
                NovelSDKEngine.getInstance().getSessionService()
                    .login("buyDalraRa")
            }

            DalraRaPayResult.ObveRenResultStatus.NOT_INSTALL_WE_CHAT -> {
                showToast("很抱歉，您没有安装微信客户端")
            }

            DalraRaPayResult.ObveRenResultStatus.CANCEL -> {
                showToast("取消充值")
            }
        }
    }

    /**
     * The presenter is told about the tab before tracking. payState is still the old state at that
     * point, and index is read from its item list.
     */
    private fun onPriceLevelSelected(
        index: Int
    ) {
        presenter.selectTab(index)
        payState?.let { state ->
            val newItem = state.dalraRaItems[index]
            // return@let skips only the tracking; the tab selection above has already been made.
            val selectedItem = selectedItem ?: return@let
            val selectedPayType = selectedPayType ?: return@let
            ServiceLocator.get(
                EventService::class.java
            ).trackClick(
                "page_recharge_popup",
                "page_recharge_popup",
                "page_recharge_popup_price_level_click",
                mapOf(
                    Pair("book_id", state.bookId),
                    Pair("chapter_id", state.targetChapterId),
                    Pair("chapter_name", state.targetChapterName),
                    Pair("pay_sdou", state.targetPrice),
                    Pair("default_price_level", selectedItem.product_name),
                    Pair("price_level", newItem.product_name),
                    Pair("default_pay_mode", if (selectedPayType == PayType.ALIPAY) "1" else "4"),
                ).also { params -> Logger.d("DalraRaStatHelper", "statDalraRaItemClk: $params", false) }
            )
        }
    }

    /**
     * Every result reloads the state, whatever its code, book or chapter.
     */
    override fun onDownloadResult(bookId: String?, chapterId: String?, code: Int, msg: String?) {
        presenter.post {
            presenter.loadState()
        }

    }

    /**
     * Registers first and then loads, so every attach, including a re-attach, fetches fresh state.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        EventRegistry.register(this)
        presenter.post {
            presenter.loadState()
        }
    }

    /**
     * Pairs with the register call in onAttachedToWindow, so the window stops receiving events
     * while detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventRegistry.unregister(this)
    }

    /**
     * Reads every color from resources on each call, so running it again after a skin change
     * recolors all views.
     */
    override fun applySkin() {
        super.applySkin()
        closeView.setColorFilter(context.resources.getColor(R.color.CO1))
        targetPricePrefixView.setTextColor(context.resources.getColor(R.color.CO1))
        targetPriceView.setTextColor(context.resources.getColor(R.color.CO1))

        // The first two corner radii are 16dp and the last two are 0.
        rootView.background = SkinHelper.createRoundRectDrawable(
            context.resources.getColor(R.color.CO30),
            DensityUtils.dpToPx(context, 16f),
            DensityUtils.dpToPx(context, 16f),
            0,
            0
        )
        titleView.setTextColor(context.resources.getColor(R.color.CO1))
        divider.setBackgroundColor(context.resources.getColor(R.color.CO5))
        dividerTop.setBackgroundColor(context.resources.getColor(R.color.CO5))
        balanceView.setTextColor(context.resources.getColor(R.color.CO3))
        amountDifferenceView.setTextColor(context.resources.getColor(R.color.CO10))
        protocolView.setTextColor(context.resources.getColor(R.color.CO3))
        arrowRightView.setColorFilter(context.resources.getColor(R.color.CO3))

        // WeChat gets a fixed green. Any other type, and the case before any state has loaded,
        // uses CO10.
        if (payState?.currPayType === PayType.WECHAT) {
            payTypeTextView.setTextColor(Color.parseColor("#57BD6A"))
        } else {
            payTypeTextView.setTextColor(context.resources.getColor(R.color.CO10))
        }

        buyButton.setTextColor(context.resources.getColor(R.color.CO25))
        val color = context.resources.getColor(R.color.CO12)
        val cornerRadius = DensityUtils.dpToPx(context, 12f)
        // The buy button gets 12dp on all four corners.
        buyButton.background = SkinHelper.createRoundRectDrawable(
            color,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius
        )

        loadingView.refreshTheme()

        // Looks the two texts up by child index, relying on the order they were added in init. The
        // type check skips recoloring if that order changes.
        val errorTextView = errorLayout.getChildAt(0)
        if (errorTextView is TextView) {
            errorTextView.setTextColor(context.resources.getColor(R.color.CO2))
        }
        val retryTextView = errorLayout.getChildAt(1)
        if (retryTextView is TextView) {
            retryTextView.setTextColor(context.resources.getColor(R.color.CO10))
        }
    }
}
