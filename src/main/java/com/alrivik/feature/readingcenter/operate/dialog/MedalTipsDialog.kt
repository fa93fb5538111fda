/*
 * Shows a medal-unlock dialog on top of BaseDialog. createContentView hides the base notice
 * container, inflates the medal layout and caches its views. The caller must pass the two Lottie
 * compositions through the setters before show(), which plays them, fills the texts and wires the
 * buttons from the medal list. Each click handler reports a click event carrying medal params.
 * Closing goes through dismissAndNotify, which dismisses and then tells the close listener. While
 * attached, the dialog is registered as a skin listener so applySkinColors can recolor it.
 */
package com.alrivik.feature.readingcenter.operate.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieComposition
import com.bririlin.browser.R
import com.norveza.platform.community.quark.medal.MedalInfo
import com.norveza.platform.community.quark.medal.addMedalParams
import com.norveza.platform.community.quark.medal.medalDialogExpose
import com.norveza.platform.community.quark.medal.wearMedal
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import app.dialog2.DialogTask
import app.service.api.EventService
import app.service.api.TrackerService
import b60.SkinAware
import quark.novel.util.SkinImageUtils
import quark.novel.util.ThemeDrawables
import locator.ServiceLocator
import log.LoginManager
import java.util.HashMap

/**
 * data may be null; show() then still plays the animations but leaves the texts and buttons unset.
 */
class MedalTipsDialog(mContext: Context, data: MedaDialogData?, curTabName: String, closeListener: DialogTask.DialogTaskCallback?) : BaseDialog(mContext, data?.id, curTabName), SkinAware {
    private var context: Context
    private var dialogData: MedaDialogData? = null

    /**
     * Invoked by notifyClose; when null, closing is not reported to anyone.
     */
    private var closeListener: DialogTask.DialogTaskCallback? = null

    // 勋章视图
    private var lottieBgView: LottieAnimationViewEx? = null
    private var lottieMedalView: LottieAnimationViewEx? = null
    private var medalNameView: TextView? = null
    private var medalDescView: TextView? = null

    private var button1View: TextView? = null
    private var button2View: TextView? = null

    /**
     * Never loaded here, only set through the setters; if one is still null when show() runs, that
     * animation is not started.
     */
    private var bgComposition: LottieComposition? = null
    private var medalComposition: LottieComposition? = null

    init {
        this.context = mContext
        this.dialogData = data
        this.closeListener = closeListener
        val window = getWindow()
        // Darkens the content behind the dialog to 80% dim.
        window?.setDimAmount(0.8f)
    }

    override fun getDisplayMode(): Int {
        return 1
    }

    /**
     * inflate with a non-null root attaches the layout to rootView and returns rootView, so the
     * findViewById calls below search the whole root.
     */
    override fun createContentView(viewGroup: ViewGroup?): View {
        // 隐藏默认的公告对话框容器
        val containerView: LinearLayout? = rootView.findViewById(R.id.rl_notice_dialog_root) as LinearLayout?
        if (containerView != null) {
            containerView.setVisibility(View.GONE)
        }

        // 创建勋章视图
        val view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_medal_tips, rootView)
        lottieBgView = view.findViewById(R.id.lottie_bg_view) as LottieAnimationViewEx?
        lottieMedalView = view.findViewById(R.id.lottie_medal_view) as LottieAnimationViewEx?
        medalNameView = view.findViewById(R.id.tv_medal_name) as TextView?
        medalDescView = view.findViewById(R.id.tv_medal_desc) as TextView?

        button1View = view.findViewById(R.id.tv_button_1) as TextView?
        button2View = view.findViewById(R.id.tv_button_2) as TextView?

        val closeBtn: ImageView =
            view.findViewById(R.id.iv_close) as ImageView
        closeBtn.setOnClickListener { onCloseClick() }
        val closeImage =
            ResourceUtil.getDrawable("novel_operate_dialog_close.png", 480)
        closeBtn.setImageDrawable(closeImage)
        val lightTheme = ThemeDrawables.isLightTheme()
        // The icon keeps its own colors on a light theme and gets a dim filter otherwise.
        closeBtn.setColorFilter(if (lightTheme) null else ThemeDrawables.createDimFilter(0.1f, false))

        return view
    }

    companion object {
        /**
         * Static entry for callers outside the class; dismisses first, then notifies the listener,
         * in the same order as dismissAndNotify.
         */
        @JvmStatic
        fun closeDialog(dialog: MedalTipsDialog) {
            dialog.dismiss()
            dialog.notifyClose()
        }
    }

    override fun notifyClose() {
        if (closeListener != null) {
            closeListener!!.onClose()
        }
    }

    private fun dismissAndNotify() {
        this.dismiss()
        notifyClose()
    }

    /**
     * Registers for skin changes while attached and applies colors at once, so the dialog matches
     * the current skin even if it changed before showing; onDetachedFromWindow undoes the
     * registration.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(
            SkinImageUtils.getSkinContext(getContext()),
            this
        )
        applySkinColors()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(
            SkinImageUtils.getSkinContext(getContext()),
            this
        )
    }

    /**
     * super.show() runs first, so the views from createContentView exist before they are filled
     * below.
     */
    override fun show() {
        super.show()

        LoginManager.getInstance().info("QuarkNotice", "MedalTipsDialog show()")

        // Exposure is reported twice: through medalDialogExpose and as an EventService event with
        // the medal params.
        medalDialogExpose(dialogData?.medalList)

        val exposeParams = HashMap<String, String>()
        addMedalParams(exposeParams, dialogData?.medalList)
        ServiceLocator.getService(EventService::class.java).trackExposure(
            "page_virtual",
            "page_virtual",
            "page_virtual_medal_unlock_wnd_expose",
            exposeParams
        )

        setCanceledOnTouchOutside(true)

        // 开始播放动画
        if (lottieBgView != null && bgComposition != null) {
            lottieBgView!!.setComposition(bgComposition!!)
            // A repeat count of 0 plays the background once, while -1 loops the medal animation
            // indefinitely.
            lottieBgView!!.setRepeatCount(0)
            lottieBgView!!.playAnimation()
        }
        if (lottieMedalView != null && medalComposition != null) {
            lottieMedalView!!.setComposition(medalComposition!!)
            lottieMedalView!!.setRepeatCount(-1)
            lottieMedalView!!.playAnimation()
        }

        val data = dialogData
        val medalList = dialogData?.medalList
        if (data != null && medalList != null && medalList.isNotEmpty()) {

            // Only the first medal's name is shown, while subtitle, deep link and button text come
            // from the dialog data. A null first entry returns here with the animations already
            // running.
            val medalData = medalList[0]
            if (medalData == null) {
                return
            }

            if (medalNameView != null) {
                medalNameView!!.setText(medalData.medalName)
            }

            if (medalDescView != null) {
                medalDescView!!.setText(data.subTitle)
            }

            // Tapping the medal artwork follows the same deep-link path as the single-medal check
            // button, under its own event name.
            lottieMedalView?.setOnClickListener(onDeepLinkClick(data.deepLink, "page_virtual_medal_unlock_wnd_mainpic_clk"))

            // One medal: button1 shows btnText and opens the deep link, and button2 offers
            // wearing. Several medals: button1 is hidden and button2 shows btnText and leads to
            // the check-more handler.
            if (medalList.size == 1) {
                // 单个勋章
                if (button1View != null) {
                    button1View!!.setVisibility(View.VISIBLE)
                    button1View!!.setText(data.btnText)
                    button1View!!.setOnClickListener(onDeepLinkClick(data.deepLink, "page_virtual_medal_unlock_wnd_go2check_clk"))
                }
                if (button2View != null) {
                    button2View!!.setVisibility(View.VISIBLE)
                    button2View!!.setOnClickListener { view -> onGoToWearClick(medalData, view) }
                }

            } else {
                // 多个勋章
                if (button1View != null) {
                    button1View!!.setVisibility(View.GONE)
                }
                if (button2View != null) {
                    button2View!!.setVisibility(View.VISIBLE)
                    button2View!!.setText(data.btnText)
                    button2View!!.setOnClickListener { view -> onCheckMoreClick(data, view) }
                }
            }
        }
    }

    private fun onCloseClick() {
        dismissAndNotify()
        val params = HashMap<String, String>()
        addMedalParams(params, dialogData?.medalList)
        ServiceLocator.getService(EventService::class.java).trackClick(
            "page_virtual",
            "page_virtual",
            "page_virtual_medal_unlock_wnd_close_clk",
            params
        )
    }

    /**
     * Builds a listener that acts only when isFastClickView passes. It reports pageAction only if
     * url is non-empty, but dismisses and notifies in either case.
     */
    private fun onDeepLinkClick(url: String?, pageAction: String): View.OnClickListener {
        return View.OnClickListener { v ->
            if (ClickUtils.isFastClickView(v)) {
                if (!url.isNullOrEmpty()) {
                    ServiceLocator.getService(TrackerService::class.java).hasKey(url)
                    val params = HashMap<String, String>()
                    addMedalParams(params, dialogData?.medalList)
                    ServiceLocator.getService(EventService::class.java).trackClick(
                        "page_virtual",
                        "page_virtual",
                        pageAction,
                        params
                    )
                }
                dismissAndNotify()
            }
        }
    }

    /**
     * Unlike onDeepLinkClick, this dismisses only when deepLink is non-empty; an empty link leaves
     * the dialog open.
     */
    private fun onCheckMoreClick(data: MedaDialogData, v: View) {
        if (ClickUtils.isFastClickView(v)) {
            val deepLink = data.deepLink
            if (!deepLink.isNullOrEmpty()) {
                ServiceLocator.getService(TrackerService::class.java).hasKey(deepLink)
                val params = HashMap<String, String>()
                addMedalParams(params, dialogData?.medalList)
                ServiceLocator.getService(EventService::class.java).trackClick(
                    "page_virtual",
                    "page_virtual",
                    "page_virtual_medal_unlock_wnd_check_more_clk",
                    params
                )
                dismissAndNotify()
            }
        }
    }

    /**
     * Sends a wear request for this medal with argument 1 and a callback holding this dialog, then
     * reports the click; this method itself does not dismiss.
     */
    private fun onGoToWearClick(medalData: MedalInfo, v: View) {
        if (ClickUtils.isFastClickView(v)) {
            val medalId = medalData.medalId
            wearMedal(medalId, 1, MedalWearCallback(this))
            val params = HashMap<String, String>()
            addMedalParams(params, dialogData?.medalList)
            ServiceLocator.getService(EventService::class.java).trackClick(
                "page_virtual",
                "page_virtual",
                "page_virtual_medal_unlock_wnd_go2wear_clk",
                params
            )
        }
    }

    /**
     * Runs on attach and on each skin change. Null views from an uncreated content view are
     * skipped. Both buttons get a 12dp rounded background: a CO2_2 fill on button1 and a CO10 fill
     * on button2, with CO25 text.
     */
    override fun applySkinColors() {
        if (medalNameView != null) {
            medalNameView!!.setTextColor(getContext().getResources().getColor(R.color.CO9))
        }
        if (medalDescView != null) {
            medalDescView!!.setTextColor(getContext().getResources().getColor(R.color.CO9))
        }

        if (button1View != null) {
            val backgroundColor = button1View!!.getContext().getResources()
                .getColor(R.color.CO2_2)
            val buttonRadius = DensityUtils.dpToPx(button1View!!.getContext(), 12f)
            button1View!!.setBackground(
                SkinHelper.createRoundRectDrawable(
                    backgroundColor,
                    buttonRadius,
                    buttonRadius,
                    buttonRadius,
                    buttonRadius
                )
            )
            button1View!!.setTextColor(button1View!!.getContext().getResources().getColor(R.color.CO25))
        }
        if (button2View != null) {
            val backgroundColor = button2View!!.getContext().getResources()
                .getColor(R.color.CO10)
            val buttonRadius = DensityUtils.dpToPx(button2View!!.getContext(), 12f)
            button2View!!.setBackground(
                SkinHelper.createRoundRectDrawable(
                    backgroundColor,
                    buttonRadius,
                    buttonRadius,
                    buttonRadius,
                    buttonRadius
                )
            )
            button2View!!.setTextColor(button2View!!.getContext().getResources().getColor(R.color.CO25))
        }
    }

    /**
     * Getters and setters for the compositions; set both before show().
     */
    fun getBgComposition(): LottieComposition? {
        return bgComposition
    }

    fun getMedalComposition(): LottieComposition? {
        return medalComposition
    }

    fun setBgComposition(bgComposition: LottieComposition?) {
        this.bgComposition = bgComposition
    }

    fun setMedalComposition(medalComposition: LottieComposition?) {
        this.medalComposition = medalComposition
    }
}
