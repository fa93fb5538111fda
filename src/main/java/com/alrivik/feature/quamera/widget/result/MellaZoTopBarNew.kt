/*
 * Builds the result page's top bar from an inflated layout. It holds a back button, a history
 * entry shown either as a CMS-supplied icon or as a rounded text button, and a switch between
 * simple and "vp" mode. Colours, icons and the title come from name-keyed resolvers and CMS config
 * at construction, and refreshLayout later re-reads the config to set visibility, sizes and
 * margins. The switch keeps its state in simpleMode; bindSwitch seeds that state together with the
 * callback, and each switch click calls the callback with the new value. Clicks run through static
 * companion functions, which check the hook by index just as the instance methods do.
 */
package com.alrivik.feature.quamera.widget.result

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.content.Context
import android.widget.FrameLayout
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.browser.R
import com.alrivik.feature.quamera.cms.MellaZoCmsConfig
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import util.DimenUtil
import com.alrivik.feature.searchpage.mellazo.MellaZoDefaults
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import cms.CmsConfig
import message.MessageBus

class MellaZoTopBarNew(
    context: Context
) : ConstraintLayout(context) {

    /**
     * The views are nullable because findViewById may find no match in the layout, and every use
     * below guards against null.
     */
    private val backButton: AppCompatImageView?
    private val historyContainer: FrameLayout?
    private val historyIcon: AppCompatImageView?
    private val historyButton: FrameLayout?
    private val switchButton: AppCompatImageView?

    init {
        // Inflates into this ConstraintLayout, so the lookups below must come after this line.
        inflate(context, R.layout.ai_pic2_top_bar_layout_new, this)
        backButton = findViewById(R.id.ai_pic_back)
        historyContainer = findViewById(R.id.ai_pic_history_container)
        historyIcon = findViewById(R.id.ai_pic_history_iv)
        // The text view is only styled here, so it is not kept as a field.
        val historyText: AppCompatTextView? = findViewById(R.id.ai_pic_history_text)
        historyButton = findViewById(R.id.ai_pic_history_btn)
        switchButton = findViewById(R.id.ai_pic_switch)

        backButton?.setImageDrawable(MellaZoIconUtil.getIcon("ai_pic2_top_bar_back.png", "Icon_Black"))
        historyText?.setTextColor(ColorResolver.resolve("Text_Black"))
        if (historyButton != null) {
            val radius = DimenUtil.dp(28)
            // A radius of 28dp on all four corners gives a rounded grey background.
            historyButton.background = ResourceUtil.createRoundDrawable(
                radius, radius, radius, radius, ColorResolver.resolve(
                    "OnPage_Bg_Grey2"
                ))
        }

        val icon = MellaZoCmsConfig.getResultIcon()
        historyIcon?.setImageDrawable(MellaZoIconUtil.tint(icon, "Icon_Black"))

        historyText?.text = MellaZoCmsConfig.getTopBarTitle()


        // Exactly one of the icon and the text button is shown; with no CMS icon, the text button
        // is used.
        if (icon == null) {
            historyIcon?.visibility = GONE
            historyButton?.visibility = VISIBLE
        } else {
            historyIcon?.visibility = VISIBLE
            historyButton?.visibility = GONE
        }

        // Both listeners read fields declared below. Kotlin initializes those fields after this
        // block runs, which is still before any click can arrive.
        historyContainer?.setOnClickListener { view -> onHistoryClicked(view) }
        switchButton?.setOnClickListener { view -> onSwitchClicked(this, view) }
    }

    // 切换VP/简洁模式
    private var simpleMode = true
    /**
     * The default callback until bindSwitch replaces it; it passes the mode on to
     * handleSimpleSwitch.
     */
    private var onSwitchCallback: (Boolean) -> Unit = {
        handleSimpleSwitch(it)
    }

    companion object {
        // Patch hook: when set and supporting a method index, the call is handed to it
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        @JvmStatic
        fun onHistoryClicked(view: View) {
            if (InstrumentAPI.support(`$surgeonFlag`, "8")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("8", arrayOf<Any>(view))
                return
            }
            // Opens the history page through SuspendHelper.runInMain; the view argument is used
            // only when the hook takes the call.
            SuspendHelper.runInMain {
                openHistoryPage()
            }
        }

        @JvmStatic
        fun onSwitchClicked(aptbn: MellaZoTopBarNew, view: View) {
            if (InstrumentAPI.support(`$surgeonFlag`, "9")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("9", arrayOf<Any>(aptbn, view))
                return
            }
            // The mode flips first, then the icon, then the callback, so the callback runs with
            // the icon already matching the new mode. Example: after bindSwitch(true, cb), a click
            // sets simpleMode to false, shows the vp icon and calls cb(false).
            aptbn.simpleMode = !aptbn.simpleMode
            aptbn.updateSwitchIcon(aptbn.simpleMode)
            aptbn.onSwitchCallback.invoke(aptbn.simpleMode)
        }

        @JvmStatic
        fun openHistoryPage() {
            if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("7", arrayOf<Any>())
                return
            }
            // Builds a pinned window request for the tab id from MellaZoDefaults and sends it as a
            // LOAD_URL message with both int arguments set to zero.
            val params = WebWindowParams().apply {
                tabId = MellaZoDefaults.getDefaultTabId()
                isPinned = true
            }
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
        }

        @JvmStatic
        fun invokeClickAction(function: () -> Unit, view: View) {
            if (InstrumentAPI.support(`$surgeonFlag`, "10")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("10", arrayOf<Any>(function, view))
                return
            }
            // The view is not used here; it only reaches the hook.
            function.invoke()
        }

        @JvmStatic
        fun handleSimpleSwitch(simple: Boolean) {
            if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf<Any>(simple))
            }
        }
    }

    private fun updateSwitchIcon(simple: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf<Any>(this, simple))
            return
        }
        // The icon shows the current mode: the simple icon when simple, otherwise the vp icon.
        val icon = if (simple) {
            MellaZoIconUtil.getIcon("ai_pic_result_content_simple.png", "Icon_Black")
        } else {
            MellaZoIconUtil.getIcon("ai_pic_result_content_vp.png", "Icon_Black")
        }
        switchButton?.setImageDrawable(icon)
    }

    // 隐藏历史记录和切换按钮
    fun hideHistoryAndSwitch() {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf<Any>(this))
            return
        }
        // Only visibility changes. A later refreshLayout shows these views again when the config
        // enables them.
        historyContainer?.visibility = GONE
        switchButton?.visibility = GONE
    }

    // 绑定切换按钮
    fun bindSwitch(simple: Boolean, onSwitchCallback: (Boolean) -> Unit) {
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf<Any>(this, simple, onSwitchCallback))
            return
        }
        // Seeds the icon, the state and the callback without firing the callback; it runs only on
        // later switch clicks.
        updateSwitchIcon(simple)
        simpleMode = simple
        this.onSwitchCallback = onSwitchCallback
    }

    fun refreshLayout() {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf<Any>(this))
            return
        }
        // 历史记录按钮
        val historyEnable = MellaZoCmsConfig.isHistoryEnabled()
        if (historyEnable) {
            historyContainer?.visibility = VISIBLE
        } else {
            historyContainer?.visibility = GONE
        }
        // 切换按钮
        val switchEnable = CmsConfig.getBoolean("enable_ai_pic_result_switch_btn", true)

        // The casts to ConstraintLayout.LayoutParams below need params to exist, so missing params
        // are first created as wrap-content.
        if (historyContainer != null && historyContainer.layoutParams == null) {
            historyContainer.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The margins set here are replaced in both icon branches below. The history container's
        // final marginEnd is 10dp without a CMS icon and 12dp with one, whatever the switch
        // setting.
        if (switchEnable) {
            switchButton?.visibility = VISIBLE
            if (historyContainer != null) {
                historyContainer.layoutParams = (historyContainer.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.marginEnd = DimenUtil.dp(8)
                }
            }
        } else {
            switchButton?.visibility = GONE
            if (historyContainer != null) {
                historyContainer.layoutParams = (historyContainer.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.marginEnd = DimenUtil.dp(24)
                }
            }
        }

        // 结果页图标
        val icon = MellaZoCmsConfig.getResultIcon()
        // Without an icon, the text button shows, the switch shrinks to 16dp square, and the
        // history container wraps its content.
        if (icon == null) {
            historyIcon?.visibility = GONE
            historyButton?.visibility = VISIBLE
            if (switchButton != null) {
                switchButton.layoutParams =
                    (switchButton.layoutParams as ConstraintLayout.LayoutParams).also {
                        it.height = DimenUtil.dp(16)
                        it.width = DimenUtil.dp(16)
                    }
            }
            if (historyContainer != null) {
                historyContainer.layoutParams =
                    (historyContainer.layoutParams as ConstraintLayout.LayoutParams).also { lp ->
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        lp.marginEnd = DimenUtil.dp(10)
                    }
            }

        } else {
            // With an icon, the history container and the switch both become 24dp squares, with
            // end margins of 12dp and 20dp.
            historyIcon?.visibility = VISIBLE
            historyButton?.visibility = GONE

            if (historyContainer != null) {
                historyContainer.layoutParams =
                    (historyContainer.layoutParams as ConstraintLayout.LayoutParams).also {
                        it.height = DimenUtil.dp(24)
                        it.width = DimenUtil.dp(24)
                        it.marginEnd = DimenUtil.dp(12)
                    }
            }

            if (switchButton != null) {
                switchButton.layoutParams =
                    (switchButton.layoutParams as ConstraintLayout.LayoutParams).also {
                        it.height = DimenUtil.dp(24)
                        it.width = DimenUtil.dp(24)
                        it.marginEnd = DimenUtil.dp(20)
                    }
            }
        }
    }

    fun setBackClickListener(listener: () -> Unit) {
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf<Any>(this, listener))
            return
        }
        // Each click goes through invokeClickAction, which calls the listener unless the hook
        // handles index 10. A later call replaces the listener.
        backButton?.setOnClickListener { invokeClickAction(listener, it) }
    }
}
