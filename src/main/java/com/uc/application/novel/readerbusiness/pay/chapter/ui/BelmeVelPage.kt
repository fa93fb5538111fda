/*
 * Shows the chapter payment panel in the reader as a lifecycle-bound view and reacts to purchase
 * outcomes. onCreate creates the view model and registers for novel and platform events.
 * onViewCreated then subscribes to the view model's state, payResult and batchPayResult streams
 * and asks for a first refresh. Each state puts either a VipFreeReadContentView or a
 * BuyOnlyContentView under two spacer views. While the page is resumed it sends one exposure stat
 * and may start an automatic purchase, and successful results go through onBuySuccess to refresh
 * the account, add the book to the shelf and move the reader on.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import appcontext.AppContextHolder
import pay.stat.ObveRenService
import app.bookshelf.facade.BookShelfFacadeManager
import com.bririlin.browser.R
import com.norveza.novel.platform.reader.ReaderColors
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.DateUtils2
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.Logger
import com.norveza.platform.framework.util.SharedPrefsUtil
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.dialog.PlatformDialog
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.framework.router.NovelRouter
import com.uc.application.novel.model.usecase.AddShelfUseCase
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelDialogInfo
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelTipsInfo
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import com.uc.application.novel.readerbusiness.pay.chapter.BelmeVelStatHelper
import com.uc.application.novel.readerbusiness.pay.chapter.data.model.BelmeVelResultStatus
import com.uc.application.novel.service.NovelAccountBussiness
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import lifecycle.DataMap
import lifecycle.LifecycleViewHolder
import novel.member.MemberWindowBuilder
import novelevent.NovelEventDispatcher
import app.reader.pay.BelmeVelPresenter
import payscene.BelmeVelSceneListener
import novel.pay.state.BelmeVelResult
import novel.pay.state.BelmeVelState
import novel.pay.state.BelmeVelState.BuyOnlyBelmeVelState
import novel.pay.state.BelmeVelState.VipFreeReadBelmeVelState
import paystatus.PayStatusListener
import paytips.BelmeVelCache
import paytips.BelmeVelDialogListener
import paytips.BelmeVelTipsListener
import platformevent.PlatformEventDispatcher
import reader.business.ReaderBusinessController
import account.listener.ScrollListener
import locator.ServiceLocator
import b60.SkinAware
import stat.StatService
import reader.opera.BelmeVelTipsTask

/**
 * 阅读器内置章节付费页
 */
class BelmeVelPage(
    private val readerApp: ReaderBusinessController,
    parameters: LifecycleViewHolder.HostConfig,
) : LifecycleViewHolder(parameters), SkinAware, PayStatusListener, ObveRenService, BelmeVelSceneListener,
    ScrollListener, BelmeVelTipsListener, BelmeVelDialogListener {

    private val tag = "BelmeVelPage"
    /**
     * Anchor chapter index, null until setChapterIndex is first called; onBatchBuyClick does
     * nothing while it is null.
     */
    private var chapterIndex: Int? = null
    /**
     * Built once by createView and returned again on later calls; content views are appended after
     * the spacers.
     */
    private var rootLayout: LinearLayout? = null
    private var debugText: TextView? = null
    private var topSpacer: View? = null
    private var bottomSpacer: View? = null
    /**
     * At most one of these two content views stays attached, because onChapterStateChanged
     * detaches both before adding a new one.
     */
    private var vipContentView: VipFreeReadContentView? = null
    private var buyOnlyContentView: BuyOnlyContentView? = null
    /**
     * Created in onCreate; until then every viewModel?. call here is a no-op, including the
     * observers in onViewCreated.
     */
    private var viewModel: BelmeVelViewModel? = null
    /**
     * Last non-null state from the view model, used to detect a change of state kind and to read
     * the book id in event callbacks.
     */
    private var currentState: BelmeVelState? = null
    /**
     * Set by tryExposeAndAutoBuy and cleared in onPause and on a change of chapter index, so
     * exposure and auto-buy run at most once per visible period per chapter.
     */
    private var hasExposed = false // 曝光标记
    /**
     * Captured once in onViewCreated from the reader presenter; onResume pauses auto turning and
     * onBuySuccess resumes it when this is true.
     */
    private var isAutoReading = false // 自动翻页标记

    /**
     * Same once-per-resume rule as hasExposed, but for the guide bar exposure in exposeTipsGuide;
     * cleared only in onPause.
     */
    private var hasTipsExposed = false // 小助手引导条曝光标记

    /**
     * A move to a different index drops the cached state and the exposure flag, so the next
     * resumed state exposes again. The first call and repeated calls with the same index keep
     * them. The view model's buy count is updated in every case.
     */
    fun setChapterIndex(chapterIndex: Int) {
        // 切换章内锚点了，清空旧数据
        val oldIndex = this.chapterIndex
        if (oldIndex != null && oldIndex != chapterIndex) {
            currentState = null
            hasExposed = false
        }
        this.chapterIndex = chapterIndex
        viewModel?.setBuyCount(chapterIndex)
    }

    /**
     * Reacts only when the recharged book is the one shown and the source is "chapter" or "book",
     * the two values openRechargePage sends as "from"; other recharges are ignored.
     */
    override fun onRechargeSuccess(oldDou: Float, amount: Float, from: String, type: PayType, bookId: String) {
        // 当前书籍从章节或整书入口充值成功后，刷新并购买
        val currentBookId = currentState?.bookId ?: ""
        if (TextUtils.equals(bookId, currentBookId) && (TextUtils.equals("chapter", from) || TextUtils.equals("book", from))) {
            viewModel?.refreshAndPay()
        }
    }

    /**
     * Pushes the guide info into whichever content view exists, then tries the guide exposure,
     * which fires only once per resume and only while resumed.
     */
    override fun onTipsInfoUpdated(info: BelmeVelTipsInfo?) {
        // 章内小助手引导条变化
        buyOnlyContentView?.setGuideInfo(info)
        vipContentView?.bindBuyChapterGuide(info)
        exposeTipsGuide()
    }

    override fun onShowTipsDialog(info: BelmeVelDialogInfo?) {
        showTipsDialog(info)
    }

    /**
     * After a page turn the state is refreshed and a BelmeVelTipsTask for the reader's source book
     * id is posted through ThreadManager.
     */
    override fun onPageChangedRecord(pageIndex: Float) {
        viewModel?.refreshState()
        // 请求章节付费引导信息
        ThreadManager.post(BelmeVelTipsTask(readerApp.config?.sourceBookId))
    }

    /**
     * During page-turn progress only the state is refreshed; no tips task is posted here, unlike
     * onPageChangedRecord.
     */
    override fun onPageChangeProgress(from: Float, to: Float) {
        viewModel?.refreshState()
    }

    /**
     * Refreshes only when the book id matches the current state's book and the user id matches the
     * signed-in account; payMode is not consulted, and with no current state the book check
     * compares against null.
     */
    override fun onBookUserChanged(bookId: String?, userId: String?, payMode: Boolean) {
        // 当前书籍、当前用户的付费信息变化时刷新
        val currentBookId = currentState
        if (TextUtils.equals(bookId, currentBookId?.bookId)
            && TextUtils.equals(
                userId,
                ServiceLocator.get(AccountManagerApi::class.java).getUserId()
            )
        ) {
            viewModel?.refreshState()
        }
    }

    /**
     * The first call builds a 150dp top spacer, a 100dp bottom spacer and, in debug builds, a
     * one-line chapter-name label. Later calls return the cached rootLayout unchanged. Content
     * views added by onChapterStateChanged go after these children.
     */
    override fun createView(context: Context, parent: ViewGroup?): View {
        var layout: LinearLayout? = rootLayout
        if (layout == null) {
            layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            topSpacer = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, 150f)
                )
            }
            bottomSpacer = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, 100f)
                )
            }
            layout.addView(topSpacer)
            layout.addView(bottomSpacer)
            if (AppContextHolder.isDebug) {
                debugText = TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                    setSingleLine()
                    ellipsize = TextUtils.TruncateAt.END
                }
                layout.addView(debugText)
            }
            rootLayout = layout
        }
        return layout
    }

    /**
     * Observers use this page as lifecycle owner. state drives the panel; payResult goes to
     * onPayResultAction, which may start login or recharge; batchPayResult goes to
     * onPayResultToast, which only shows toasts. refreshState is called once the observers are in
     * place.
     */
    override fun onViewCreated(view: View) {
        applySkinColors()
        // Read only here, so a change of auto-turn mode after the view is created is not picked
        // up.
        val isAutoReading = readerApp.reader?.presenter?.isAutoTurning == true
        this.isAutoReading = isAutoReading
        Logger.debug(tag, "onViewCreated, isAutoReading = $isAutoReading", true)
        viewModel?.state?.observe(this) { state ->
            onChapterStateChanged(state)
        }
        viewModel?.payResult?.observeAction(this) { result ->
            onPayResultAction(result)
        }
        viewModel?.batchPayResult?.observeAction(this) { result ->
            onPayResultToast(result)
        }
        viewModel?.refreshState()
    }

    /**
     * Null states are ignored, so currentState only ever holds a real state.
     */
    private fun onChapterStateChanged(state: BelmeVelState?) {
        if (state == null) {
            return
        }
        val prevState = this.currentState
        this.currentState = state
        // 展示不同的样式UI
        val isSwitch = prevState is VipFreeReadBelmeVelState && state !is VipFreeReadBelmeVelState
        || prevState is BuyOnlyBelmeVelState && state !is BuyOnlyBelmeVelState

        when (state) {
            is VipFreeReadBelmeVelState -> {
                // A new view is built on a kind switch, on first use, or when the old one was
                // detached; otherwise the existing view only receives the new state.
                if (isSwitch || vipContentView == null || vipContentView?.parent == null) {
                    buyOnlyContentView?.removeFromParent()
                    vipContentView?.removeFromParent()
                    val contentView = VipFreeReadContentView(context).apply {
                        // Only the VIP view gets this page as its lifecycle owner; the buy-only
                        // view below does not.
                        lifecycleOwner = this@BelmeVelPage
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        // Both view kinds share the same four lazy click handlers, so rebuilt
                        // views reuse the handler instances.
                        onBuyVipClick = buyVipListener.value
                        onBuyClick = buyClickListener.value
                        onBatchBuyClick = batchBuyListener.value
                        onAutoBuyNextChapterChecked = autoBuyNextListener.value
                    }
                    vipContentView = contentView
                    rootLayout?.addView(contentView)
                }
                debugText?.text = "(debug)${state.currentChapterName}"
                vipContentView?.setState(state)
                // Guide info is read from BelmeVelCache on every state, so a rebuilt view shows
                // the current guide without waiting for onTipsInfoUpdated.
                vipContentView?.bindBuyChapterGuide(BelmeVelCache.tipsInfo)
            }
            is BuyOnlyBelmeVelState -> {
                if (isSwitch || buyOnlyContentView == null || buyOnlyContentView?.parent == null) {
                    buyOnlyContentView?.removeFromParent()
                    vipContentView?.removeFromParent()
                    val contentView = BuyOnlyContentView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        onBuyVipClick = buyVipListener.value
                        onBuyClick = buyClickListener.value
                        onBatchBuyClick = batchBuyListener.value
                        onAutoBuyNextChapterChecked = autoBuyNextListener.value
                    }
                    buyOnlyContentView = contentView
                    rootLayout?.addView(contentView)
                }
                debugText?.text = "(debug)${state.currentChapterName}"
                buyOnlyContentView?.setState(state)
                buyOnlyContentView?.setGuideInfo(BelmeVelCache.tipsInfo)
            }
        }
        // Skin colors are applied again so a newly created content view matches the reader
        // background.
        applySkinColors()
        Logger.debug(tag, "onViewCreated, state = ${state.currentChapterName} ${this.lifecycle.currentState}", true)
        // When not resumed, onResume later runs the same step with currentState.
        if (this.lifecycle.currentState == Lifecycle.State.RESUMED) {
            tryExposeAndAutoBuy(state)
        }
    }

    /**
     * The hasExposed guard makes the stat and the automatic purchase below happen once until
     * onPause or a chapter change clears it.
     */
    private fun tryExposeAndAutoBuy(state: BelmeVelState) {
        if (!hasExposed) {
            hasExposed = true
            Logger.debug(tag, "tryExposeAndAutoBuyCurrentChapter doExpose $chapterIndex ${state.currentChapterName}", true)
            val params = LinkedHashMap<String, String>()
            params["book_id"] = state.bookId
            params["chapter_id"] = state.currentChapterId
            params["chapter_name"] = state.currentChapterName
            val isVipBook = state is VipFreeReadBelmeVelState
            params["is_vip_book"] = if (isVipBook) "1" else "0"
            // "1" marks whole-book pay and "3" chapter pay.
            params["book_pay_type"] = if (state.isWholeBookPay) "1" else "3"
            params["sdou_num"] = state.beanBalance
            params["is_auto_buy"] = if (state.autoBuyNextChapter) "1" else "0"
            // 展示的按钮类型
            val buttonTypes = ArrayList<Int>()
            if (state.isWholeBookPay) {
                buttonTypes.add(2)
            } else {
                buttonTypes.add(1)
                buttonTypes.add(3)
            }
            if (isVipBook) {
                buttonTypes.add(4)
            } else if (state is BuyOnlyBelmeVelState) {
                if (!state.isDiscountUsed && state.discountRate < 1f && state.discountRate > 0f) {
                    buttonTypes.add(5)
                }
            }
            params["button_type"] = buttonTypes.joinToString("_")
            Logger.debug("BelmeVelStatHelper", "statBelmeVelExpo: $params", false)
            ServiceLocator.get(StatService::class.java).expose("page_read", "page_read", "page_read_charge_expo", params)
            // 勾选了自动购买且已登录时，自动购买当前章节
            if (state.canFreeReadChapter.not() && state.autoBuyNextChapter
                && ServiceLocator.get(AccountManagerApi::class.java).isLoggedIn()
            ) {
                viewModel?.let { vm ->
                    vm.post {
                        vm.updateBatchPayResult(state)
                    }
                }
            }
        }
    }

    /**
     * Toast-only handling: unlike onPayResultAction it never starts login or opens the recharge
     * page, so an automatic purchase does not navigate away. A success is labelled as an automatic
     * purchase.
     */
    private fun onPayResultToast(result: BelmeVelResult?) {
        if (result == null) {
            return
        }
        when (result.status) {
            BelmeVelResultStatus.NOT_LOGIN -> {
                showToast("请先登录")
            }
            BelmeVelResultStatus.NOT_ENOUGH_BALANCE -> {
                NovelAccountBussiness.getInstance().requestAccount(null)
                showToast(ResourceUtil.getString(R.string.novel_pay_order_recharge_text))
            }
            BelmeVelResultStatus.NOT_ENOUGH_BALANCE_PRE_CHECK -> {
                NovelAccountBussiness.getInstance().requestAccount(null)
                showToast(ResourceUtil.getString(R.string.novel_pay_order_recharge_text))
            }
            BelmeVelResultStatus.NO_NETWORK -> {
                showToast(ResourceUtil.getString(R.string.net_error_tip))
            }
            BelmeVelResultStatus.CHAPTER_PRICE_CHANGED -> {
                NovelAccountBussiness.getInstance().requestAccount(null)
                showToast(ResourceUtil.getString(R.string.novel_pay_buy_chapter_price_changed))
            }
            BelmeVelResultStatus.BOOK_OFF_SHELF -> {
                NovelAccountBussiness.getInstance().requestAccount(null)
                showToast(ResourceUtil.getString(R.string.novel_pay_buy_book_offshelf))
            }
            BelmeVelResultStatus.PAY_FAILED -> {
                NovelAccountBussiness.getInstance().requestAccount(null)
                showToast(ResourceUtil.getString(R.string.novel_pay_buy_chapter_fail))
            }
            BelmeVelResultStatus.PAY_SUCCESS -> {
                onBuySuccess(result, "自动购买成功")
            }
        }
    }

    /**
     * Handling for purchases the user started. NOT_LOGIN starts login, and a server-side balance
     * shortage refreshes the account, shows a toast and opens recharge. The pre-check shortage
     * opens recharge directly, without the refresh or toast.
     */
    private fun onPayResultAction(result: BelmeVelResult?) {
        if (result == null) {
            return
        }
        when (result.status) {
            BelmeVelResultStatus.NOT_LOGIN -> {
                NovelSDKEngine.getInstance().getSessionService().login("buyChapter")
            }
            BelmeVelResultStatus.NOT_ENOUGH_BALANCE -> {
                NovelAccountBussiness.getInstance().requestAccount(null)
                showToast(ResourceUtil.getString(R.string.novel_pay_order_recharge_text))
                openRechargePage(result.state)
            }
            BelmeVelResultStatus.NOT_ENOUGH_BALANCE_PRE_CHECK -> {
                openRechargePage(result.state)
            }
            BelmeVelResultStatus.NO_NETWORK -> {
                showToast(ResourceUtil.getString(R.string.net_error_tip))
            }
            BelmeVelResultStatus.CHAPTER_PRICE_CHANGED -> {
                NovelAccountBussiness.getInstance().requestAccount(null)
                showToast(ResourceUtil.getString(R.string.novel_pay_buy_chapter_price_changed))
            }
            BelmeVelResultStatus.BOOK_OFF_SHELF -> {
                NovelAccountBussiness.getInstance().requestAccount(null)
                showToast(ResourceUtil.getString(R.string.novel_pay_buy_book_offshelf))
            }
            BelmeVelResultStatus.PAY_FAILED -> {
                NovelAccountBussiness.getInstance().requestAccount(null)
                showToast(ResourceUtil.getString(R.string.novel_pay_buy_chapter_fail))
            }
            BelmeVelResultStatus.PAY_SUCCESS -> {
                onBuySuccess(result, ResourceUtil.getString(R.string.novel_pay_buy_chapter_success))
            }
        }
    }

    private fun showToast(message: String) {
        ToastManager.getInstance().showToast(message, Toast.LENGTH_SHORT)
    }

    /**
     * Passes the failed purchase target to the recharge page. "from" is "book" or "chapter",
     * matching what onRechargeSuccess checks before it refreshes and pays again. A price that does
     * not parse as a float is sent as 0, and targetPriceType is 0 for whole-book and 1 for chapter
     * pay.
     */
    private fun openRechargePage(state: BelmeVelState) {
        val data = DataMap().apply {
            putString("bookId", state.bookId)
            putString("targetChapterId", state.currentChapterId)
            putString("targetChapterName", state.currentChapterName)
            putFloat("targetPrice", state.price.toFloatOrNull() ?: 0f)
            putInt("targetPriceType", if (state.isWholeBookPay) 0 else 1)
            putString("from", if (state.isWholeBookPay) "book" else "chapter")
        }
        NovelRouter.openPageWithTitle("recharge_dou", data)
    }

    /**
     * Lazy, so each handler is created on first use and then shared by every content view built
     * later.
     */
    private val buyVipListener = lazy { BuyVipClickHandler(this) }
    private val batchBuyListener = lazy { BatchBuyClickHandler(this) }
    private val autoBuyNextListener = lazy { AutoBuyCheckedHandler(this) }
    private val buyClickListener = lazy { BuyClickHandler(this) }

    /**
     * The purchase is posted with the passed state, but the click stat reads currentState to
     * choose whole-book or current-chapter. With no current state the stat is skipped and the
     * purchase still goes ahead.
     */
    fun onBuyCurrentClick(state: BelmeVelState) {
        viewModel?.let { vm ->
            Logger.info("BelmeVel", "buyCurrent: state = $state")
            vm.post {
                vm.updatePayResult(state)
            }
        }
        currentState?.let {
            BelmeVelStatHelper.reportButtonClick(
                it,
                if (it.isWholeBookPay)
                    BelmeVelStatHelper.ButtonType.BUY_WHOLE_BOOK
                else
                    BelmeVelStatHelper.ButtonType.BUY_CURRENT_CHAPTER
            )
        }
    }

    /**
     * Shared success path for both result streams; the account is refreshed first so the balance
     * shown matches the purchase.
     */
    private fun onBuySuccess(result: BelmeVelResult, prefixText: String) {
        // 刷新余额
        NovelAccountBussiness.getInstance().requestAccount(null)
        // 添加书架并去除自动加书架toast
        val book = readerApp.book
        val isInBookShelf = book?.let {
            BookShelfFacadeManager.getInstance().facade.isInBookShelf(it.bookId, it.readType)
        } ?: false
        // 成功文案
        var successText: String = ""
        // 已购买过的不提示购买成功
        if (result.result?.already_buy != 1) {
            successText += prefixText
        }
        if (!isInBookShelf) {
            successText += if (successText.isNotEmpty()) {
                "，已加入书架"
            } else {
                ResourceUtil.getString(R.string.novel_auto_add_to_bookshelf)
            }
        }
        if (successText.isNotEmpty()) {
            showToast(successText)
        }
        // The shelf add runs without its own toast because the text above already reports it; a
        // null book skips it.
        if (null != book && !isInBookShelf) {
            val addShelfBuilder = AddShelfUseCase.Builder().apply {
                from = "chapter_pay"
                withoutToast()
                callback = AddShelfCloudSyncCallback()
            }
            AddShelfUseCase(addShelfBuilder).addFromBook(book)
        }
        val belmeVelState = result.state
        // A whole-book purchase resumes the presenter. A chapter purchase jumps to the first
        // bought source chapter id, and nothing moves if the result lists none.
        if (belmeVelState.isWholeBookPay) {
            readerApp.reader?.onPresenterResume()
        } else {
            val firstSourceCid = result.result?.run {
                buy_source_cids?.firstOrNull()
            }
            firstSourceCid?.let {
                readerApp.reader?.onPresenterText(it)
            }
        }
        // 打点
        val params = LinkedHashMap<String, String>()
        params["book_id"] = belmeVelState.bookId
        params["chapter_id"] = belmeVelState.currentChapterId
        params["chapter_name"] = belmeVelState.currentChapterName
        // "0" when the state carried a non-empty shortage tip, "1" otherwise.
        params["is_sdou_enough"] = if (belmeVelState.notEnoughBalanceTip.isNotEmpty()) "0" else "1"
        params["buy_type"] = if (belmeVelState.isWholeBookPay) "book" else "chapter"
        params["pay_sdou"] = belmeVelState.price
        Logger.debug("BelmeVelStatHelper", "statBelmeVelSuccess: $params", false)
        ServiceLocator.get(StatService::class.java).custom("page_virtual", "page_virtual", "buy_batch_success", params)

        // 进入自动翻页
        if (isAutoReading) {
            readerApp.reader?.presenter?.resumeAutoTurn()
        }
        readerApp.viewModel?.readerFeature?.cancelDownloadStatus()
    }

    /**
     * Without a chapter index nothing is reported or opened. A signed-out user is sent to login
     * and the batch page is not opened. A signed-in user gets the batch pay page with the reader
     * controller and chapter info, unless that info is null.
     */
    fun onBatchBuyClick() {
        val index = chapterIndex ?: return
        currentState?.let { BelmeVelStatHelper.reportButtonClick(it, BelmeVelStatHelper.ButtonType.BATCH_BUY) }

        val isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin()
        if (!isLogin) {
            NovelSDKEngine.getInstance().getSessionService().login("buyMultiChapter")
        } else {
            val chapterInfo = readerApp.reader.getChapterInfo(index)
            chapterInfo?.let {
                val data = DataMap().apply {
                    putObject("readerApp", readerApp)
                    putObject("chapterInfo", chapterInfo)
                }
                NovelRouter.openPageWithTitle("chapter_batch_pay", data)
            }
        }
    }

    /**
     * Needs both reader book info and a current state; if either is missing it returns before any
     * stat. A VIP state reports the button and uses entry "reader_chapter_vip"; other states
     * report the text link and use "read_chapter_pay".
     */
    fun onBuyVipClick() {
        val bookInfoSource = readerApp.reader?.bookInfo ?: return
        val state = currentState ?: return
        val isVip = state is VipFreeReadBelmeVelState
        BelmeVelStatHelper.reportButtonClick(
            state,
            if (isVip) {
                BelmeVelStatHelper.ButtonType.BUY_VIP_BUTTON
            } else {
                BelmeVelStatHelper.ButtonType.BUY_VIP_TEXT
            }
        )
        MemberWindowBuilder().apply {
            setEntry(
                if (isVip) {
                    "reader_chapter_vip"
                } else {
                    "read_chapter_pay"
                }
            )
            setBookId(readerApp.book?.bookId ?: "")
            setBookSourceId(bookInfoSource.bookId)
            open(null)
        }
    }

    /**
     * Forwards the checkbox value to the view model's auto-buy setting; isAutoReading is not
     * touched.
     */
    fun setAutoReading(checked: Boolean) {
        viewModel?.setAutoBuyEnabled(checked)
    }

    /**
     * The top spacer fades from transparent to the reader background so page text blends into the
     * panel. The bottom spacer and debug label use the solid background. This runs on view
     * creation and after every state change.
     */
    override fun applySkinColors() {
        debugText?.setTextColor(0xFFFF0000.toInt())
        val bg = ReaderColors.currentBackgroundColor()
        bottomSpacer?.setBackgroundColor(bg)
        topSpacer?.background = SkinHelper.createShapedGradient(
            Color.TRANSPARENT,
            bg,
            Color.TRANSPARENT, Color.TRANSPARENT,
            GradientDrawable.Orientation.TOP_BOTTOM
        )
        debugText?.setBackgroundColor(bg)
        vipContentView?.applySkin()
        buyOnlyContentView?.applySkin()
    }

    /**
     * Must run before onViewCreated, since the observers there are attached through viewModel;
     * onDestroy undoes both registrations.
     */
    override fun onCreate() {
        Logger.debug(tag, "onCreate", true)
        viewModel = BelmeVelViewModel(BelmeVelPresenter(readerApp))
        NovelEventDispatcher.register(this)
        PlatformEventDispatcher.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        NovelEventDispatcher.unregister(this)
        PlatformEventDispatcher.unregister(this)
    }

    /**
     * Clearing both flags means every return to RESUMED exposes again and may auto-buy again.
     */
    override fun onPause() {
        Logger.debug(tag, "onPause clearExpose $chapterIndex ${currentState?.currentChapterName} ${lifecycle.currentState}", true)
        hasExposed = false
        hasTipsExposed = false
    }

    /**
     * Pauses auto turning while the panel is visible, then replays exposure and auto-buy for the
     * cached state, the cached dialog and the guide bar exposure.
     */
    override fun onResume() {
        Logger.debug(tag, "onResume $chapterIndex ${currentState?.currentChapterName}", true)
        if (isAutoReading) {
            readerApp.reader?.presenter?.pauseAutoTurn()
        }
        currentState?.let { tryExposeAndAutoBuy(it) }
        // 展示小助手引导弹窗
        showTipsDialog(BelmeVelCache.dialogInfo)
        // 曝光小助手引导条
        exposeTipsGuide()
    }

    /**
     * Fires only while resumed with cached guide info, once per resume; act_id falls back to -1 if
     * the cached moduleId reads as null.
     */
    private fun exposeTipsGuide() {
        if (!hasTipsExposed && BelmeVelCache.tipsInfo != null && this.lifecycle.currentState == Lifecycle.State.RESUMED) {
            hasTipsExposed = true
            val moduleId = BelmeVelCache.tipsInfo?.moduleId ?: -1
            val params = LinkedHashMap<String, String>()
            params["act_id"] = moduleId.toString()
            Logger.debug("BelmeVelStatHelper", "statBelmeVelTipsGuideExpose: $params", false)
            ServiceLocator.get(StatService::class.java).expose("page_read", "page_read", "page_read_charge_act_guide_expose", params)
        }
    }

    /**
     * The dialog is built here but shown only from the callback given to setBelmeVelDialogData.
     * That callback checks the resumed state and the cache permission again before it records,
     * exposes and shows.
     */
    private fun showTipsDialog(tipsInfo: BelmeVelDialogInfo?) {
        if (this.lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        if (BelmeVelCache.isDialogAllowed().not()) {
            return
        }
        if (tipsInfo == null) {
            return
        }
        val customView = BelmeVelDialogView(context)
        val belmeVelDialog = PlatformDialog.Builder(context).apply {
            setTopMargin(0)
            setMessageTopMargin(0)
            setBackgroundColor(Color.TRANSPARENT)
            setCustomView(customView)
            setBottomMargin(0)
        }.build()
        belmeVelDialog.setCanceledOnTouchOutside(true)
        belmeVelDialog.setCancelable(true)
        customView.setBelmeVelDialogData(tipsInfo) {
            if (this.lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@setBelmeVelDialogData
            }
            if (BelmeVelCache.isDialogAllowed().not()) {
                return@setBelmeVelDialogData
            }
            // 记录当日展示日期
            SharedPrefsUtil.putString(
                "chapter_pay_dialog",
                "show_date_" + ServiceLocator.get(AccountManagerApi::class.java).getUserId(),
                DateUtils2.today()
            )
            // 曝光
            val params = LinkedHashMap<String, String>()
            params["act_id"] = tipsInfo.moduleId.toString()
            Logger.debug("BelmeVelStatHelper", "statBelmeVelTipsDialogExpose: $params", false)
            ServiceLocator.get(StatService::class.java).expose("page_read", "page_read", "page_read_recharge_guide_popup_expose", params)
            belmeVelDialog.show()
        }
        // Primary action dismisses and sends a click stat with the same act_id; the secondary
        // action only dismisses.
        BelmeVelDialogCallbacks.setPrimaryCallback {
            belmeVelDialog.dismiss()
            val params = LinkedHashMap<String, String>()
            params["act_id"] = tipsInfo.moduleId.toString()
            Logger.debug("BelmeVelStatHelper", "statBelmeVelTipsDialogClick: $params", false)
            ServiceLocator.get(StatService::class.java).click("page_read", "page_read", "page_read_recharge_guide_popup_clk", params)
        }
        BelmeVelDialogCallbacks.setSecondaryCallback {
            belmeVelDialog.dismiss()
        }
    }
}
