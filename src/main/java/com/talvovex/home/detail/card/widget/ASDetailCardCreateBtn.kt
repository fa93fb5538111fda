/*
 * A "做同款" button for detail-page cards: it shows the credit cost and starts generation from the
 * bound template when tapped. bind() must run first, because it stores the template data, the
 * video template and the coroutine scope that the later steps read. A tap first goes through the
 * availability and login checks, then through handleClick, which opens a picture-template window
 * or calls startGenerate to hand a CardItem to ASHomeUtil.useTemplate. checkAndGenSameStyle checks
 * the credit balance and, for video templates, how many generation slots are left, turning
 * callbacks into suspend results. Almost every method first asks InstrumentAPI.support whether the
 * class's ISurgeon flag takes its key and, if it does, passes the call to surgeon$dispatch instead
 * of running the local body.
 */
package com.talvovex.home.detail.card.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import appcontext.AppContextHolder
import app.cards.CardItem
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.talvovex.wellevex2.WelleVexHelper
import com.talvovex.home.ASHomeModelAdapter
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.credit.ASCreditInsufficientPointsWindow
import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.home.detail.ASDetailConfig
import com.talvovex.home.detail.ASDetailGenerator
import com.talvovex.home.detail.ASDetailTemplatePicWindow
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.home.detail.card.ASCardTypeHelper
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.credit.ASCreditManager
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeData
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate
import com.alrivik.feature.account.AccountManager
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import app.event.EventBus
import app.event.EventListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.suspendCancellableCoroutine
import app.lookup.ActionHandler
import message.MessageBus
import util.DimenUtil
import dimen.ValueResolver

/**
 * 详情页卡片生成按钮
 *
 */
class ASDetailCardCreateBtn(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), EventListener {

    /**
     * Posted with a delay and cancelled on each outcome, so the "加载中" loading toast only shows
     * when a check takes longer than the delay.
     */
    private val loadingRunnable = Runnable { showLoadingToast2() }

    /**
     * Stored by bind(); nothing else in this class reads it.
     */
    var config: ASDetailConfig? = null

    /**
     * The card item from the last bind(); the style id, the credit lookup and the PIC_TO_PIC
     * extras path all read it.
     */
    var genParams: CardItem? = null

    /**
     * Only stored and returned through getObserver/setObserver; nothing in this class calls it.
     */
    private var observer: ActionHandler? = null

    /**
     * Only stored and returned through getOnClickCallback/setOnClickCallback; nothing in this
     * class invokes it.
     */
    private var onClickCallback: (() -> Unit)? = null

    /**
     * Set by bind() from params.typedData; startGenerate does nothing while it is null.
     */
    private var templateData: ASHomeGalbeTixData? = null
    /**
     * Its originFunctionStr goes with the concurrency query in checkConcurrency.
     */
    private var videoTemplate: MivoViaTemplate? = null
    /**
     * Main-thread scope that bind() or onAttachedToWindow creates when it is null;
     * onDetachedFromWindow cancels it and sets it back to null.
     */
    private var scope: CoroutineScope? = null
    /**
     * Re-entry guard: while true, checkAndGenSameStyle returns without doing anything, so a second
     * tap cannot start a second check.
     */
    private var generating = false

    private var generator: ASDetailGenerator? = null

    private var btnContainer: RelativeLayout? = null
    private var btnText: TextView? = null
    private var creditText: TextView? = null
    private var creditIcon: ImageView? = null

    /**
     * Builds the view tree: a clickable 44dp container with 19dp side and 10dp vertical margins,
     * holding a centred horizontal row with the label, the credit amount and a 12dp credit icon.
     */
    init {
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf<Any>(this))
        } else {
            btnContainer = RelativeLayout(getContext()).apply {
                setOnClickListener(CreateButtonClickListener(this@ASDetailCardCreateBtn))
            }
            // These margins and this height match what bind() gives the container when
            // parentLoading is false.
            addView(btnContainer, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44f)).apply {
                setMargins(
                    DimenUtil.dpToPx(19f),
                    DimenUtil.dpToPx(10f),
                    DimenUtil.dpToPx(19f),
                    DimenUtil.dpToPx(10f),
                )
            })
            val contents = LinearLayout(getContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            btnContainer?.addView(contents, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_IN_PARENT)
            })

            //文字
            btnText = TextView(getContext()).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                paint.isFakeBoldText = true
                gravity = Gravity.CENTER
                text = "做同款"
            }
            contents.addView(btnText, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ))
            //积分
            creditText = TextView(getContext()).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(13f))
            }
            contents.addView(creditText, LinearLayout.LayoutParams((LinearLayout.LayoutParams.WRAP_CONTENT), LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = DimenUtil.dpToPx(6f)
            })
            //图标
            creditIcon = ImageView(getContext())
            contents.addView(creditIcon, LinearLayout.LayoutParams(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f)).apply {
                leftMargin = DimenUtil.dpToPx(1f)
            })
        }
        // Colours and background use their own dispatch key, so styling can be dispatched while
        // the views above are still built locally, or the other way round.
        if (InstrumentAPI.support(`$surgeonFlag`, "10")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("10", arrayOf<Any>(this))
        } else {
            btnText?.setTextColor(-14540254)
            creditText?.setTextColor(ResourceUtil.getColorWithAlpha("black_constant", 0.75f))
            creditIcon?.setImageDrawable(ResourceUtil.getTintedDrawable("as_credit_point.png", ResourceUtil.getColorWithAlpha("black_constant", 0.75f)))
            // Gradient background from #FFFAFA to #E5F4FF; the corner value comes from
            // ValueResolver.
            btnContainer?.background = ResourceUtil.buildBackground(
                0, 0,
                Color.parseColor("#FFFAFA"),
                Color.parseColor("#E5F4FF"),
                ValueResolver.resolveValue(12),
            )
        }
    }

    fun getObserver(): ActionHandler? {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf<Any>(this)) as ActionHandler?
        }
        return this.observer
    }

    fun setObserver(actionHandler: ActionHandler?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this, actionHandler))
        } else {
            this.observer = actionHandler
        }
    }

    fun getOnClickCallback(): (() -> Unit)? {
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf<Any>(this)) as (() -> Unit)?
        }
        return this.onClickCallback
    }

    fun setOnClickCallback(function0: (() -> Unit)?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, function0))
        } else {
            this.onClickCallback = function0
        }
    }

    /**
     * 检查可用积分，跳转至相应页面或者执行生成流程
     */
    private suspend fun checkAndGenSameStyle() {
        // The flow: skip if already generating, check the credit balance when the item has a style
        // id, then check remaining concurrency for video templates. Every exit dismisses the toast
        // and removes the pending loading runnable.
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "7"
            )
        ) {
            `$surgeonFlag`!!.`surgeon$dispatch`("7", arrayOf<Any?>(this))
        } else if (!generating) {
            generating = true
            val genModel = ASHomeUtil.getVideoStyleId(genParams)
            // With no style id, the item is treated as free and the credit check is skipped
            // completely.
            var hasRemain = !genModel.isNullOrEmpty()
            if (hasRemain) {
                if (generator == null) {
                    generator = ASDetailGenerator()
                }
                // Posted to thread type 2 with a 1000 ms delay; if the balance comes back sooner,
                // the removeRunnable calls below stop the toast from ever showing.
                ThreadManager.postDelayed(2, loadingRunnable, 1000)
                // The first value of the pair means the request succeeded; the second means there
                // is enough credit.
                val remain = generator!!.awaitCreditBalance(genParams)
                if (!remain.first) {
                    ToastManager.getInstance().dismiss()
                    ThreadManager.removeRunnable(loadingRunnable)
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ai_studio_request_fail), 0)
                    generating = false
                    return
                }
                // Not enough credit: shows the insufficient-points window for the action mapped
                // from the item's type, but only when a current context exists.
                if (!remain.second) {
                    ToastManager.getInstance().dismiss()
                    ThreadManager.removeRunnable(loadingRunnable)
                    (AppContextHolder.getCurrentContext())?.let { ctx ->
                        val type = (genParams?.itemData as ASHomeGalbeTixData?)?.type
                        val gen = WelleVexHelper.mapTypeToGenAction(type)
                        val window = ASCreditInsufficientPointsWindow(ctx, gen)
                        MessageBus.getInstance().sendMessage(
                            MessageDef.MSG_SHOW_DIALOG_WINDOW,
                            0,
                            0,
                            window
                        )
                    }
                    generating = false
                    return
                }
            }
            // Non-video templates start right away; only video templates go on to the concurrency
            // check.
            if (!ASHomeUtil.isVideoTemplate(templateData)) {
                ToastManager.getInstance().dismiss()
                ThreadManager.removeRunnable(loadingRunnable)
                startGenerate()
            } else {
                // If the credit branch already posted the loading runnable, it is not posted a
                // second time here.
                if (!hasRemain) {
                    ThreadManager.postDelayed(2, loadingRunnable, 1000)
                }
                val remain = checkConcurrency()
                if (!remain.first) {
                    ToastManager.getInstance().dismiss()
                    ThreadManager.removeRunnable(loadingRunnable)
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ai_studio_request_fail), 0)
                    generating = false
                    return
                } else {
                    // (true, true) starts generation; (true, false) shows the no-concurrency-left
                    // toast and falls through to clear generating below.
                    if (remain.second) {
                        ToastManager.getInstance().dismiss()
                        ThreadManager.removeRunnable(loadingRunnable)
                        startGenerate()
                    } else {
                        ToastManager.getInstance().dismiss()
                        ThreadManager.removeRunnable(loadingRunnable)
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ai_studio_video_not_remain_concurrency), 0)
                    }
                }
            }
            generating = false
        }
    }

    /**
     * Turns the callback-based ASHomeModelAdapter.queryRemain into a suspend call that resumes
     * with the pair from PointsCallback.
     */
    private suspend fun checkConcurrency(): Pair<Boolean, Boolean> {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "9"
            )
        ) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "9",
                arrayOf<Any?>(this)
            ) as Pair<Boolean, Boolean>
        }
        // The scope passed along is null if the view has been detached since bind().
        return suspendCancellableCoroutine { cont ->
            ASHomeModelAdapter.queryRemain(
                scope,
                templateData,
                videoTemplate?.originFunctionStr,
                PointsCallback(cont)
            )
        }
    }

    /**
     * 构造参数跳转至生成中页面
     */
    private fun startGenerate() {
        // Builds a new CardItem from templateData instead of reusing genParams, with count from
        // ASCardTypeHelper, and opens the generating page through useTemplate.
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "8"
            )
        ) {
            `$surgeonFlag`!!.`surgeon$dispatch`("8", arrayOf<Any?>(this))
        } else {
            templateData?.let { data ->
                val params = CardItem(data.id, data).apply {
                    count = ASCardTypeHelper.getInstance().getCount(data)
                }
                ASHomeUtil.useTemplate(params, true)
            }
        }
    }

    /**
     * Reset generating to false so a new binding can always take a tap, even if an earlier check
     * was left unfinished.
     */
    fun bind(config: ASDetailConfig, params: CardItem?, parentLoading: Boolean = false) {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "12"
            )
        ) {
            `$surgeonFlag`!!.`surgeon$dispatch`("12", arrayOf(this, config, params, parentLoading))
        } else {
            this.config = config
            this.genParams = params
            templateData = params?.typedData as ASHomeGalbeTixData?
            videoTemplate = ASHomeUtil.getVideoTemplate(params)
            generating = false
            // Only created here when missing, so calling bind() again, or attaching after bind(),
            // keeps the same scope.
            if (scope == null) {
                scope =
                    CoroutineScope(Dispatchers.Main + Job())
            }
            // When the parent is loading, the container fills the whole view with no margins;
            // otherwise it goes back to the 44dp layout from init.
            if (parentLoading) {
                btnContainer?.layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            } else {
                btnContainer?.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(44f)
                ).apply {
                    setMargins(
                        DimenUtil.dpToPx(19f),
                        DimenUtil.dpToPx(10f),
                        DimenUtil.dpToPx(19f),
                        DimenUtil.dpToPx(10f)
                    )
                }
            }
            // The credit amount is hidden when there is no style id or when the consume amount is
            // 0; for example, an amount of 30 shows "30" followed by the icon.
            val genModel = ASHomeUtil.getVideoStyleId(params)
            if (genModel.isNullOrEmpty()) {
                creditText?.visibility = View.GONE
                creditIcon?.visibility = View.GONE
            } else {
                val credit = ASCreditManager.getConsumeAmount(genModel)
                if (credit == 0L) {
                    creditText?.visibility = View.GONE
                    creditIcon?.visibility = View.GONE
                } else {
                    creditText?.visibility = View.VISIBLE
                    creditIcon?.visibility = View.VISIBLE
                    creditText?.text = credit.toString()
                }
            }
        }
    }

    /**
     * Hides only the icon; the credit number stays as bind() left it.
     */
    fun hideCreditIcon() {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "16"
            )
        ) {
            `$surgeonFlag`!!.`surgeon$dispatch`("16", arrayOf<Any?>(this))
        } else {
            creditIcon?.visibility = View.GONE
        }
    }

    fun setBtnText(text: String) {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "13"
            )
        ) {
            `$surgeonFlag`!!.`surgeon$dispatch`("13", arrayOf(this, text))
        } else {
            btnText?.setText(text)
        }
    }

    /**
     * Gate before handleClick: it stops when ASDetailUtil.checkAvailable rejects the template for
     * "做同款", and it only goes on when skipLogin is true or the account is already logged in.
     */
    fun onShowSamePanel(skipLogin: Boolean? = true) {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "6"
            )
        ) {
            `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf(this, skipLogin))
        } else if (!ASDetailUtil.checkAvailable(templateData, "做同款", true)) {
            return
        } else if (skipLogin == true || AccountManager.getInstance().isLoggedIn()) {
            ASDetailCommonUtils.checkLoginWithCallback {
                handleClick(this)
            }
        }
    }

    /** Sets whether a generation is under way; false lets the next tap start one again. */
    fun updateState(generating: Boolean) {
        this.generating = generating
    }

    /**
     * Has no local body; it only does something when the flag takes key "17".
     */
    fun onByte(byte: Byte) {
        if (InstrumentAPI.support(`$surgeonFlag`, "17")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("17", arrayOf<Any>(this, byte))
        }
    }

    /**
     * Registers for the login-success event on every attach; the matching unregister is in
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (scope == null) {
            scope = CoroutineScope(Dispatchers.Main + Job())
        }
        EventBus.register(
            NotificationDef.ACCOUNT_LOGIN_SUCCESS.toString(),
            this
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the scope ends any check still suspended in it; the flag and the loading
        // toast are cleared below, because that check will not reach its own cleanup.
        scope?.cancel()
        scope = null
        if (generating) {
            ToastManager.getInstance().dismiss()
            ThreadManager.removeRunnable(loadingRunnable)
            generating = false
        }
        EventBus
            .unregister(NotificationDef.ACCOUNT_LOGIN_SUCCESS.toString(), this)
    }

    /**
     * Has no local handling for the login-success event; it only does something through key "11".
     */
    override fun onEvent(key: String, arg: Any?) {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "11"
            )
        ) {
            `$surgeonFlag`!!.`surgeon$dispatch`("11", arrayOf(this, key, arg))
        }
    }

    fun setBtnContainerBackground(drawable: Drawable) {
        if (InstrumentAPI.support(`$surgeonFlag`, "14")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("14", arrayOf<Any>(this, drawable))
        } else {
            btnContainer?.background = drawable
        }
    }

    fun setBtnTextColor(color: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "15")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("15", arrayOf(this, Integer.valueOf(color)))
        } else {
            btnText?.setTextColor(color)
        }
    }

    companion object {
        /**
         * Starts as null, so InstrumentAPI.support decides whether each call takes the local body.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        @JvmField
        val N: DefaultSize = DefaultSize()

        @JvmStatic
        fun getDefaultHeight(): Int {
            if (InstrumentAPI.support(
                    `$surgeonFlag`,
                    "20"
                )
            ) {
                return (`$surgeonFlag`!!.`surgeon$dispatch`("20", arrayOf<Any?>()) as Int)
                    .toInt()
            }
            // The local path returns DefaultSize's 64dp height, converted to pixels.
            return N.getHeight()
        }

        /**
         * Picks one of three ways to start: the text-to-picture template, the reference-picture
         * window, or direct generation.
         */
        private fun handleClick(btn: ASDetailCardCreateBtn) {
            if (InstrumentAPI.support(
                    `$surgeonFlag`,
                    "19"
                )
            ) {
                `$surgeonFlag`!!.`surgeon$dispatch`("19", arrayOf<Any>(btn))
            } else {
                // A PIC_TO_PIC template with more than one reference image (for example 2) is sent
                // as TEXT_TO_PIC when WelleVexHelper allows it; a null referImages counts as 0.
                if (btn.templateData?.type == "PIC_TO_PIC" && (btn.templateData?.referImages?.size
                        ?: 0) > 1 && WelleVexHelper.isTemplateToTextPic()
                ) {
                    // When genParams.extras is null, the marker is not written, but useTemplate
                    // still runs with genParams.
                    btn.genParams?.extras?.put("generate_template_type", "TEXT_TO_PIC")
                    ASHomeUtil.useTemplate(btn.genParams, true)
                } else if (ASDetailUtil.isReferenceImageEmphasized() && ASHomeUtil.isPicTemplate(btn.templateData)) {
                    btn.templateData?.let { data ->
                        val params = CardItem(data.id, data).apply {
                            count = ASCardTypeHelper.getInstance().getCount(data)
                        }
                        val context = btn.context
                        val window = ASDetailTemplatePicWindow(context).also {
                            it.applyTemplate(params)
                        }
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_DIALOG_WINDOW, 0, 0, window)
                    }
                } else {
                    btn.startGenerate()
                }
            }
        }

        /**
         * Posted through loadingRunnable; the duration of -1 is handed to ToastManager, and the
         * toast stays until one of the dismiss() calls.
         */
        fun showLoadingToast2() {
            if (InstrumentAPI.support(`$surgeonFlag`, "18")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("18", arrayOf<Any>())
            } else {
                ToastManager.getInstance().showLoadingToast("加载中", -1)
            }
        }
    }

    /**
     * Supplies the default button height of 64dp, converted to pixels.
     */
    class DefaultSize {

        fun getHeight(): Int {
            // Checks this class's own flag, separate from the outer class's flag, so its key "1"
            // does not clash with the outer getObserver key.
            if (InstrumentAPI.support(
                    `$surgeonFlag`,
                    "1"
                )
            ) {
                return (`$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf<Any>(this))
                    as Int)
            }
            return DimenUtil.dpToPx(64f)
        }

        companion object {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null
        }
    }

    /**
     * Bridges queryRemain's callback to the suspended checkConcurrency: the first value is whether
     * the request succeeded, the second is whether concurrency is left.
     */
    class PointsCallback constructor(private val continuation: CancellableContinuation<Pair<Boolean, Boolean>>) :
        RequestCallBack<SpecialEffectConsumeData> {

        override fun onFailure(code: Int, msg: String?) {
            if (InstrumentAPI.support(
                    `$surgeonFlag`,
                    "2"
                )
            ) {
                `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this, Integer.valueOf(code), msg))
            } else {
                // A failure resumes with (false, false), which makes the caller show the
                // request-failed toast.
                continuation.resume(Pair(false, false))
            }
        }

        override fun onSuccess(result: SpecialEffectConsumeData?) {
            val data = result as SpecialEffectConsumeData?
            if (InstrumentAPI.support(
                    `$surgeonFlag`,
                    "1"
                )
            ) {
                `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, data))
            } else if (data?.leftConcurrency?.let { it <= 0 } == true) {
                continuation.resume(Pair(true, false))
            } else {
                continuation.resume(Pair(true, true))
            }
        }

        companion object {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null
        }
    }
}
