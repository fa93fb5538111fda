/*
 * Shows the title bar for the chat delete layer: a bold centered label with the number of selected
 * conversation rounds, and a right-aligned cancel text that clears the selection through the bound
 * ChatDeleteLayerVModel. The view registers for theme changes when built and recolors both texts
 * when notified. After bind, a coroutine in the model's parentScope collects the selection count
 * from chatContext.editHelper and rewrites the label on each change; the job is cancelled on
 * detach and restarted on reattach. The constructor and most methods first ask
 * InstrumentAPI.support with their own key and, if it reports support, hand the call to the
 * dispatcher instead of running their body.
 */
package com.alrivik.chat_native.edit.delete.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.edit.delete.vmodel.ChatDeleteLayerVModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import theme2.ThemeHost
import theme2.ThemeObserver
import app.ui.DimensionHelper
import java.lang.ref.WeakReference

class DeleteTitleBar(
    windowContext: ChatContext,
    androidContext: Context,
    themeManager: ThemeHost
) : FrameLayout(androidContext), ThemeObserver, View.OnClickListener {

    private val chatContext: ChatContext = windowContext
    private val themeManager: ThemeHost = themeManager
    private lateinit var text: TextView
    private lateinit var cancelBtn: TextView

    private lateinit var shareLayerVModel: ChatDeleteLayerVModel

    private var selectCountJob: Job? = null

    companion object {
        /**
         * Shared by all instances and checked with a per-method key; when support is reported it
         * is dereferenced with !! and receives this plus the method's arguments.
         */
        private var `$surgeonFlag`: ISurgeon? = null
    }

    init {
        // If key "2" is dispatched, neither TextView is created here, yet registration with the
        // theme manager below still runs.
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "2",
            arrayOf(this)
        )
        } else {
            text = TextView(context).apply {
                textSize = DimensionHelper.adjustFloat(16f)
                typeface = Typeface.DEFAULT_BOLD
                // addView resolves to the enclosing FrameLayout, because TextView has no addView,
                // so the label is added to this bar.
                addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                })
            }
            cancelBtn = TextView(context).apply {
                textSize = DimensionHelper.adjustFloat(14f)
                this.text = "取消"
                // One adjusted 16f value is used as padding on all four sides, which enlarges the
                // cancel text's tap area.
                DimensionHelper.adjustInt(16f).let {
                    setPadding(it, it, it, it)
                }
                addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                })
                // Clicks go to onClick, which compares the clicked view with cancelBtn.
                setOnClickListener(this@DeleteTitleBar)
            }
        }
        // Passed as a WeakReference, so this registration alone does not keep the view reachable.
        themeManager.registerThemeChange(observer = WeakReference<ThemeObserver>(this))
    }

    private fun updateSelectCount() {
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("5",
            arrayOf(this@DeleteTitleBar)
        )
            return
        }
        // Reads the current list size each time, so three selected items put 3 in the label.
        text.text = "已选中 ${chatContext.editHelper.selectDataList.size} 轮对话"
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("3",
            arrayOf(this@DeleteTitleBar,theme)
        )
            return
        }
        // Colors are looked up by name in the theme manager's resources, so they follow the active
        // theme.
        text.setTextColor(themeManager.resources.getColor("ai_chat_Text_Black"))
        cancelBtn.setTextColor(themeManager.resources.getColor("ai_chat_Text_Black"))
    }

    fun bind(model: ChatDeleteLayerVModel) {
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("4",
            arrayOf(this@DeleteTitleBar,model)
        )
            return
        }
        this.shareLayerVModel = model
        // The collector lives in the model's parent scope. It is replaced on each bind, cancelled
        // when this view is detached, and started again when the view is attached.
        startSelectCountCollect()
    }

    private fun startSelectCountCollect() {
        // Cancelling first means a repeat bind never leaves two collectors writing the label.
        selectCountJob?.cancel()
        selectCountJob = shareLayerVModel.parentScope.launch {
            // Refresh the title whenever the selection count changes
            chatContext.editHelper.collectSelectDataCount {
                updateSelectCount()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts only after bind has set the model; isActive != true covers a null job as well
        // as a cancelled or finished one.
        if (::shareLayerVModel.isInitialized && selectCountJob?.isActive != true) {
            startSelectCountCollect()
        }
    }

    override fun onDetachedFromWindow() {
        // Clearing the field lets onAttachedToWindow see that no collector is running.
        selectCountJob?.cancel()
        selectCountJob = null
        super.onDetachedFromWindow()
    }

    /**
     * Returns the dispatched result cast to ThemeHost when key "1" is supported, otherwise the
     * stored host.
     */
    fun getThemeManager() = if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("1",
            arrayOf(this@DeleteTitleBar)
        ) as ThemeHost
    } else {
        this@DeleteTitleBar.themeManager
    }


    override fun onClick(v: View?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("6",
            arrayOf(this@DeleteTitleBar,v)
        )
            return
        }
        if (v == cancelBtn) {
            // Needs bind to have run first, since shareLayerVModel is lateinit.
            shareLayerVModel.clearSelection()
        }
    }

}
