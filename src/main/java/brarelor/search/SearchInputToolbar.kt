/*
 * Builds and drives the toolbar under a chat input editor. It owns one BrareLorToolbarLayout and
 * exposes its confirm, more and voice buttons. It registers itself with the host editor for state,
 * upload, visibility and keyboard callbacks, and wires the three click handlers. Text and
 * upload-list changes flow into refreshButtons, which swaps the confirm and voice buttons and
 * enables confirm only when canConfirm allows; editor status and visibility changes flow into
 * updateVisibility, which shows or removes the whole bar. apply attaches the bar to the bottom of
 * a BrareLorBar container, and every member first asks InstrumentAPI.support whether the shared
 * surgeon handles its string key, forwarding its arguments there instead of running the local
 * body.
 */
package brarelor.search

import brarelor.AiChatInputEditor
import brarelor.BrareLorBar
import brarelor.BrareLorConfig
import brarelor.BrareLorVisibilityListener
import brarelor.EditorApplyHook
import brarelor.ItemListEditor
import brarelor.UploadItemListener
import android.animation.ObjectAnimator
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.brarelor.BrareLorStatus
import com.alrivik.brarelor.component.toolbar.BrareLorToolbarLayout
import com.alrivik.brarelor.view.AiIconLayout
import com.alrivik.ui.resource.ResourceUtil
import component.BaseComponent
import util.DimenUtil

/**
 * 输入框下方的工具栏。
 *
 * 管理“确认发送 / 更多 / 语音输入”三个按钮的显示与可用状态，
 * 并随输入内容、上传列表与编辑器状态变化刷新。
 *
 * @param context 宿主编辑器。
 */
open class SearchInputToolbar(
    private val context: AiChatInputEditor,
) : BaseComponent(), EditorApplyHook, BrareLorVisibilityListener,
    ItemListEditor, UploadItemListener {

    /** 工具栏根布局，包含三个 [AiIconLayout] 按钮。 */
    val toolbarLayout: BrareLorToolbarLayout = BrareLorToolbarLayout(context.context).apply {
        // generateViewId gives the layout a unique id, so it can be told apart from sibling views
        // once it is added to the host container.
        id = View.generateViewId()
    }
        get() {
            // When support reports key "2" for the surgeon, the layout comes from its dispatch
            // result, cast to BrareLorToolbarLayout; otherwise the stored field is returned. The
            // same pattern, each with its own key, guards every getter and method below.
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "2")) {
                return surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this)) as BrareLorToolbarLayout
            } else {
                return field
            }
        }

    /** 发送按钮布局。 */
    val confirmLayout: AiIconLayout = toolbarLayout.flConfirm
        get() {
            // The button fields are read once, during construction, from the layout through its
            // getter, so later calls return these same child references unless the surgeon answers
            // the key.
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "3")) {
                return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as AiIconLayout
            } else {
                return field
            }
        }

    /** 发送按钮图标视图。 */
    val confirmIcon: AppCompatImageView = toolbarLayout.ivConfirm
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "4")) {
                return surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this)) as AppCompatImageView
            } else {
                return field
            }
        }

    /** 语音输入按钮布局。 */
    val voiceLayout: AiIconLayout = toolbarLayout.flVoice
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "5")) {
                return surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this)) as AiIconLayout
            } else {
                return field
            }
        }

    /** 语音输入按钮图标视图。 */
    val voiceIcon: AppCompatImageView = toolbarLayout.ivVoice
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "6")) {
                return surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this)) as AppCompatImageView
            } else {
                return field
            }
        }

    /** 更多按钮布局。 */
    val pickLayout: AiIconLayout = toolbarLayout.flPick
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "7")) {
                return surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this)) as AiIconLayout
            } else {
                return field
            }
        }

    /** 更多按钮图标视图，旋转动画由当前类负责。 */
    val pickIcon: AppCompatImageView = toolbarLayout.ivPick
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "8")) {
                return surgeon!!.`surgeon$dispatch`("8", arrayOf<Any?>(this)) as AppCompatImageView
            } else {
                return field
            }
        }

    /** 更多按钮是否处于展开（旋转）状态，初始为未展开。 */
    var pickExpanded = false
        get() {
            // Reads go through this getter, so the equality check in setPickExpanded also sees a
            // surgeon-provided value when key "9" is handled.
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "9")) {
                return surgeon!!.`surgeon$dispatch`("9", arrayOf<Any?>(this)) as Boolean
            } else {
                return field
            }
        }
        /**
         * Only setPickExpanded writes the flag, which keeps it in step with the icon's rotation.
         */
        private set

    /**
     * The init block runs after the property initializers above, so pickLayout, confirmLayout and
     * voiceLayout already exist when their click listeners are attached; moving it above them
     * would touch uninitialized fields.
     */
    init {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon!!.`surgeon$dispatch`("14", arrayOf<Any?>(this))
        } else {
            // 向宿主编辑器注册各类状态监听
            context.addStateListener(this)
            // The same object serves as upload listener, visibility listener and keyboard handler,
            // so the host's callbacks land in the overrides below.
            context.setUploadListener(this)
            context.addVisibilityListener(this)
            context.setKeyboardHandler(this)
            // 注册确认按钮/更多按钮/语音按钮事件
            pickLayout.setOnClickListener { togglePick() }
            confirmLayout.setOnClickListener { triggerConfirm() }
            voiceLayout.setOnClickListener { onVoiceClick() }
        }
    }

    /**
     * Exposes the private constructor editor to outside code.
     */
    val host: AiChatInputEditor
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1")) {
                return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as AiChatInputEditor
            } else {
                return context
            }
        }

    /**
     * Open so subclasses can hand back a different view; the default is the toolbar layout itself.
     */
    open val toolbarView: View
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "11")) {
                return surgeon!!.`surgeon$dispatch`("11", arrayOf<Any?>(this)) as View
            } else {
                return toolbarLayout
            }
        }

    /**
     * The config lookup has its own key "12", checked separately from the method's key "13", so
     * either can be answered by the surgeon on its own.
     */
    fun getEditorHeight(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "13")) {
            return surgeon!!.`surgeon$dispatch`("13", arrayOf<Any?>(this)) as Int
        } else {
            val configSurgeon = `$surgeonFlag`
            val config: BrareLorConfig = if (InstrumentAPI.support(configSurgeon, "12")) {
                configSurgeon!!.`surgeon$dispatch`("12", arrayOf<Any?>(this)) as BrareLorConfig
            } else {
                // The cast assumes editorConfig is a BrareLorConfig; any other type throws
                // ClassCastException here.
                context.editorConfig as BrareLorConfig
            }
            // 工具栏固定高度（dp），chat 业务与其他业务不同，统一转换为像素
            val heightDp = if (config.bizId == "chat") 50f else 48f
            return DimenUtil.dpToPx(heightDp)
        }
    }

    /**
     * Status changes only affect whole-bar visibility, not the button state.
     */
    override fun onStatusChanged(status: BrareLorStatus) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon!!.`surgeon$dispatch`("27", arrayOf<Any?>(this, status))
        } else {
            updateVisibility()
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon!!.`surgeon$dispatch`("26", arrayOf<Any?>(this, visible))
        } else {
            updateVisibility()
        }
    }

    /**
     * The upload callbacks other than onItemsChanged forward to the UploadItemListener defaults
     * and add no toolbar behaviour of their own.
     */
    override fun onFilesAdded(items: List<UploadItem>) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon!!.`surgeon$dispatch`("32", arrayOf<Any?>(this, items))
        } else {
            super<UploadItemListener>.onFilesAdded(items)
        }
    }

    /**
     * Each text change re-evaluates which button shows and whether confirm is enabled.
     */
    override fun onTextChanged(text: String) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon!!.`surgeon$dispatch`("21", arrayOf<Any?>(this, text))
        } else {
            refreshButtons()
        }
    }

    /**
     * Neither list argument is used; refreshButtons re-reads the items from the host.
     */
    override fun onItemsChanged(changeItems: List<UploadItem>, curItems: List<UploadItem>) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon!!.`surgeon$dispatch`("25", arrayOf<Any?>(this, changeItems, curItems))
        } else {
            refreshButtons()
        }
    }

    override fun onCleared() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon!!.`surgeon$dispatch`("31", arrayOf<Any?>(this))
        } else {
            super<UploadItemListener>.onCleared()
        }
    }

    override fun onItemAdded(item: UploadItem) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon!!.`surgeon$dispatch`("34", arrayOf<Any?>(this, item))
        } else {
            super<UploadItemListener>.onItemAdded(item)
        }
    }

    override fun onItemRemoved(item: UploadItem) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon!!.`surgeon$dispatch`("35", arrayOf<Any?>(this, item))
        } else {
            super<UploadItemListener>.onItemRemoved(item)
        }
    }

    override fun onItemUpdated(
        item: UploadItem,
        selectedItems: List<UploadItem>
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon!!.`surgeon$dispatch`("33", arrayOf<Any?>(this, item, selectedItems))
        } else {
            super<UploadItemListener>.onItemUpdated(item, selectedItems)
        }
    }

    override fun onSelectionChanged(isSelectionMode: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon!!.`surgeon$dispatch`("30", arrayOf<Any?>(this, isSelectionMode))
        } else {
            super<UploadItemListener>.onSelectionChanged(isSelectionMode)
        }
    }

    companion object {
        /**
         * A single nullable surgeon is shared by all instances and starts as null; Transient keeps
         * it out of serialization.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        @JvmStatic
        fun dismissEditor(toolbar: SearchInputToolbar) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "17")) {
                surgeon!!.`surgeon$dispatch`("17", arrayOf<Any?>(toolbar))
            } else {
                val itemListEditor = toolbar.context.getComponent(ItemListEditor::class.java)
                // Acts when no ItemListEditor component is found or it is not empty. An empty item
                // list leaves the panel open. If the editor is not an BrareLorBar, the state
                // refresh is skipped.
                if (itemListEditor == null || !itemListEditor.isEmpty) {
                    // 收起附件面板，并刷新编辑器状态
                    toolbar.context.attachmentComponent.dismiss()
                    (toolbar.editorComponent as? BrareLorBar)?.refreshState(true)
                }
            }
        }
    }

    /**
     * 根据输入内容/上传状态刷新确认与语音按钮的显示与可点击性。
     */
    fun refreshButtons() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon!!.`surgeon$dispatch`("22", arrayOf<Any?>(this))
        } else {
            // The flag comes from hasContent, so with text entered voiceMode is true: confirm
            // becomes VISIBLE and voice INVISIBLE. INVISIBLE keeps both slots laid out, so the bar
            // does not shift when they swap.
            val voiceMode = isVoiceMode()
            // 有输入内容时显示确认按钮，否则显示语音按钮
            confirmLayout.visibility = if (voiceMode) View.VISIBLE else View.INVISIBLE
            voiceLayout.visibility = if (voiceMode) View.INVISIBLE else View.VISIBLE
            // For example, text typed with one unfinished upload gives voiceMode true and
            // canConfirm false, so confirm is shown but disabled at alpha 0.4. With empty text,
            // enable is false whatever the uploads are.
            val enable = voiceMode && canConfirm()
            confirmLayout.isEnabled = enable
            confirmLayout.alpha = if (enable) 1f else 0.4f
            // The host's animating flag follows the same enable value.
            context.setAnimating(enable)
        }
    }

    /**
     * 上传列表为空，或没有未完成的上传项时才允许确认。
     */
    protected open fun canConfirm(): Boolean {
        val surgeon = `$surgeonFlag`
        return if (InstrumentAPI.support(surgeon, "24")) {
            surgeon!!.`surgeon$dispatch`("24", arrayOf<Any?>(this)) as Boolean
        } else {
            // Order matters: an empty list returns true before hasUnfinishedItems is consulted, so
            // the result is false only when items exist and some are unfinished.
            when {
                context.items.isEmpty() -> true
                context.hasUnfinishedItems() -> false
                else -> true
            }
        }
    }

    /**
     * 判断是否输入文字
     */
    protected open fun isVoiceMode(): Boolean {
        val surgeon = `$surgeonFlag`
        return if (InstrumentAPI.support(surgeon, "23")) {
            surgeon!!.`surgeon$dispatch`("23", arrayOf<Any?>(this)) as Boolean
        } else {
            context.hasContent()
        }
    }

    /**
     * A confirm click goes through dismissEditor, which decides whether the attachment panel
     * closes.
     */
    private fun triggerConfirm() {
        dismissEditor(this)
    }

    private fun onVoiceClick() {
    }

    /**
     * 控制更多按钮点开的逻辑。
     */
    private fun togglePick() {
        // Toggles with animation, using pickExpanded as the current state.
        setPickExpanded(!pickExpanded, true)
    }

    /**
     * 统一处理工具栏可见性，输入锁定或单行状态都会导致工具栏整体隐藏。
     */
    private fun updateVisibility() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon!!.`surgeon$dispatch`("28", arrayOf<Any?>(this))
        } else {
            // Both conditions must be false for the bar to show. GONE also drops the bar's layout
            // space, unlike the INVISIBLE used for the buttons.
            toolbarLayout.visibility = if (!context.isInputLocked && !context.isSingleLine) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * 更新更多按钮的展开状态及图标旋转角度。
     */
    fun setPickExpanded(expanded: Boolean, animate: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon!!.`surgeon$dispatch`("15", arrayOf<Any?>(this, expanded, animate))
        } else {
            // Requesting the current state returns early, so no animation replays and the rotation
            // is left as it is.
            if (pickExpanded == expanded) {
                return
            }
            pickExpanded = expanded
            if (!animate) {
                // Without animation the angle jumps straight to its end value: 135 degrees when
                // expanded, 0 when collapsed.
                pickIcon.rotation = if (expanded) 135f else 0f
            } else {
                val animateSurgeon = `$surgeonFlag`
                if (InstrumentAPI.support(animateSurgeon, "16")) {
                    animateSurgeon!!.`surgeon$dispatch`("16", arrayOf<Any?>(this, expanded))
                } else {
                    // The animation always starts from the fixed opposite angle, 0 to 135 when
                    // expanding and 135 to 0 when collapsing, over 250 ms. It does not start from
                    // the icon's current rotation.
                    ObjectAnimator.ofFloat(
                        pickIcon,
                        "rotation",
                        if (expanded) 0f else 135f,
                        if (expanded) 135f else 0f,
                    ).apply {
                        duration = 250
                        start()
                    }
                }
            }
        }
    }


    /**
     * 针对 [BrareLorBar] 的额外适配：确保工具栏附着在编辑器容器最下方。
     */
    override fun apply() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon!!.`surgeon$dispatch`("19", arrayOf<Any?>(this))
        } else {
            // super.apply runs first, so the base component setup comes before the bar is
            // attached.
            super.apply()
            if (editorComponent is BrareLorBar) {
                val editor = editorComponent as BrareLorBar
                val attachSurgeon = `$surgeonFlag`
                if (InstrumentAPI.support(attachSurgeon, "20")) {
                    attachSurgeon!!.`surgeon$dispatch`("20", arrayOf<Any?>(this, editor))
                } else {
                    // -1 is MATCH_PARENT, so the bar spans the container width at the height from
                    // getEditorHeight. bottomToBottom set to PARENT_ID pins it to the container's
                    // bottom edge.
                    val layoutParams = ConstraintLayout.LayoutParams(-1, getEditorHeight())
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    editor.container.addView(toolbarLayout, layoutParams)
                }
            }
            // A new ComponentVisibility is registered on every apply, whether or not the editor is
            // an BrareLorBar.
            val visibility = ComponentVisibility(this)
            context.registerComponent(visibility)
        }
    }

    /**
     * 主题变化时刷新按钮图标。
     */
    override fun onThemeChanged() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon!!.`surgeon$dispatch`("18", arrayOf<Any?>(this))
        } else {
            super.onThemeChanged()
            // The send icon uses getDrawable, while the picker and voice icons use
            // getColoredDrawable.
            confirmLayout.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_send.png"))
            pickLayout.setImageDrawable(ResourceUtil.getColoredDrawable("home_search_ai_picker.png"))
            voiceLayout.setImageDrawable(ResourceUtil.getColoredDrawable("searchpage_voice_icon_ai.png"))
        }
    }

    /**
     * 重置时将更多按钮恢复为未展开状态，不播放动画。
     */
    override fun reset() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon!!.`surgeon$dispatch`("29", arrayOf<Any?>(this))
        } else {
            super.reset()
            // Collapses without animation; if the button is already collapsed, the early return in
            // setPickExpanded makes this a no-op.
            setPickExpanded(false, false)
        }
    }

}
