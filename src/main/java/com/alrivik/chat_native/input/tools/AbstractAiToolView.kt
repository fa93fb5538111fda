/*
 * Serves as the base for an AI tool panel shown above the chat input, where a subclass supplies
 * the content view. On first attach that view is wrapped in a lazily built container and handed to
 * the tool bar. isToolAvailable binds an item, shows the view, switches the input bar into the
 * matching state and marks the tool active. exitTool restores the input bar and, if onToolSelected
 * asked for it, runs a delayed layout reset. Animated hiding and showing go through
 * ResetHeightHost only when the content view implements its callback.
 */
package com.alrivik.chat_native.input.tools

import chattool.ChatToolAbility
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import anim.ResetHeightHost
import com.alrivik.chat_native.input.ChatEditorLayer
import com.alrivik.chat_native.input.ChatInputAction
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.window.InputSearchMode
import com.ucweb.common.util.thread.ThreadManager

abstract class AbstractAiToolView(private val ability: ChatToolAbility) : AiToolHost {

	/**
	 * Set once by attachToLayer so the container is added only one time; getToolCount reports zero
	 * while it is false.
	 */
	private var attached = false
	private var currentItem: AiToolItem? = null
	private var active = false
	/**
	 * Set by onToolSelected and cleared by cancel or exitTool; while true, restoreView shows the
	 * view without animation.
	 */
	private var pendingReset = false

	private val container = lazy {
		FrameLayout(getAbility().bizContext.getContext())
	}
	/**
	 * Created only when a content view implementing ResetHeightCallback is animated.
	 */
	private val animControl = lazy { ResetHeightHost(getAbility()) }

	abstract fun getContentView(): View?

	open fun getDefaultHeight(): Int {
		return 0
	}

	open fun getAbility(): ChatToolAbility = ability

	fun getCurrentItem(): AiToolItem? = currentItem

	fun isActive(): Boolean = active

	fun isAttached(): Boolean = attached

	fun isPendingReset(): Boolean = pendingReset

	fun setActive(value: Boolean) {
		active = value
	}

	fun setCurrentItem(item: AiToolItem?) {
		currentItem = item
	}

	fun setAttached(value: Boolean) {
		attached = value
	}

	protected fun getContainer(): FrameLayout = container.value

	/** The key of the tool item this view shows; null before one is bound. */
	fun getToolKey(): String? = currentItem?.key

	/** Whether the tool's view is attached and visible. */
	fun isShowing(): Boolean = attached && getContentView()?.visibility == View.VISIBLE

	/** Height in pixels the tool's content takes in the input area (see [getToolCount]). */
	fun contentHeight(): Int = getToolCount()

	/** Number of items selected in the tool; tools without a selection have none. */
	open fun selectedCount(): Int = 0

	/** Tells the tool whether the file bar is collapsed; tools without a file bar ignore it. */
	open fun setFileBarCollapsed(collapsed: Boolean) {
	}

	/** Hides or shows the whole tool area. */
	fun setToolsHidden(hidden: Boolean) {
		getContainer().visibility = if (hidden) View.GONE else View.VISIBLE
	}

	/** Shows or hides the tool's view without leaving the tool. */
	fun updateVisible(visible: Boolean) {
		getContentView()?.visibility = if (visible) View.VISIBLE else View.GONE
	}

	/** Leaves the tool: hides its view (at once when [immediately]) and marks it inactive. */
	fun reset(immediately: Boolean) {
		setAnimating(!immediately)
		active = false
	}

	/** Drops the layout reset requested by [onToolSelected]. */
	fun cancel() {
		pendingReset = false
	}

	/** Closes the showing tool. */
	fun dismiss() {
		exitTool()
	}

	open fun getDescription(): String = ""

	/**
	 * Animates in only when no reset is pending and the view supports the callback. Otherwise it
	 * shows at once and zeroes translationY so the view sits at its laid-out position.
	 */
	protected fun restoreView() {
		val view = getContentView()
		if (!pendingReset && view is ResetHeightHost.ResetHeightCallback) {
			animControl.value.showWithAnim(view)
		} else {
			getContentView()?.visibility = View.VISIBLE
			getContentView()?.translationY = 0f
		}
	}

	override fun getCurrentQuery(): String? {
		return currentItem?.key
	}

	/**
	 * Returns false only when the tool is inactive and its view is not visible. In every other
	 * case it exits the tool first, so a call has side effects.
	 */
	override fun isExpanded(): Boolean {
		if (!active && getContentView()?.visibility != View.VISIBLE) {
			return false
		}
		exitTool()
		return true
	}

	/**
	 * Returns 0 when not attached, when there is no content view, or when the view is GONE, while
	 * an INVISIBLE view still counts. Before layout, a measuredHeight of 0 falls back to
	 * getDefaultHeight, which is 0 unless overridden.
	 */
	override fun getToolCount(): Int {
		var count = 0
		if (attached && getContentView() != null && getContentView()!!.visibility != View.GONE) {
			count += if (getContentView()!!.measuredHeight > 0) {
				getContentView()!!.measuredHeight
			} else {
				getDefaultHeight()
			}
		}
		return count
	}

	override fun clearTools() {}

	override fun removeTool(toolItem: AiToolItem) {}

	override fun setVisible(visible: Boolean) {}

	override fun isLoading(): Boolean {
		return false
	}

	override fun isToolAvailable(item: AiToolItem): Boolean {
		// Must be set before resolveInputState runs below, since the state is chosen from this
		// item's key.
		currentItem = item
		attachToLayer()
		getContentView()?.visibility = View.VISIBLE
		getAbility().updateInputBarState(resolveInputState())
		if (!getAbility().inputLayer.getBrareLor().isMultiLine()) {
			getAbility().expandEditor()
			getAbility().inputLayer.getBrareLor().changeStatus(BrareLorStatus.MULTI_LINE)
		}
		// An empty hint leaves the previous hint in place.
		if (!item.defaultInputHint.isNullOrEmpty()) {
			getAbility().inputLayer.getInputView().getEditText().setHint(item.defaultInputHint)
		}
		getAbility().refreshInputBar()
		getAbility().chatViewModel.getInputBarViewModel().registerEffectHandler(ChatInputAction.OnPanelShowStateChange(true))
		getAbility().chatInputReport.reportInputPanelDisplay(
			false,
			getAbility().chatViewModel.getSearchMode() == InputSearchMode.DS,
			resolveInputState(),
			true
		)
		active = true
		return true
	}

	override fun handleResult(result: Any?) {}

	/**
	 * Does nothing without a bound item or when the view is already GONE. reset(true) passes false
	 * here, so the view is hidden at once.
	 */
	override fun setAnimating(animating: Boolean) {
		if (currentItem == null) return
		if (getContentView()?.visibility == View.GONE) return
		if (animating && getContentView() is ResetHeightHost.ResetHeightCallback) {
			animControl.value.hideWithAnim(getContentView() as ResetHeightHost.ResetHeightCallback, true, null)
		} else {
			getContentView()?.visibility = View.GONE
		}
	}

	open fun onInputText(text: String?) {
	}

	open fun attachToLayer() {
		if (!attached) {
			attached = true
			// The content view fills the width and wraps its height, and the container gets
			// horizontal BAR_MARGIN margins before it goes to the tool bar.
			getContainer().addView(getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			getContainer().layoutParams = LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				leftMargin = ChatEditorLayer.BAR_MARGIN
				rightMargin = ChatEditorLayer.BAR_MARGIN
			}
			getAbility().addToolBarView(getContainer())
		}
	}

	open fun exitTool() {
		getAbility().inputLayer.getInputView().setToolActive(false)
		getAbility().resetInputState(true, true, false, true, "exit ${currentItem?.key} ")
		getAbility().restoreInputBar()
		active = false
		// Runs the reset requested by onToolSelected once the tool has been left.
		if (pendingReset) {
			ThreadManager.postDelayed(2, { resetDelayed() }, 100L)
			pendingReset = false
		}
	}

	// Maps the key of the current tool to the matching input bar state.
	fun resolveInputState(): InputBarState {
		// Both translate scenes give AI_TRANSLATE and AI_ANSWER gives CAMERA_STUDY; a null or
		// unknown key gives AI_OTHERS.
		val key = currentItem?.key
		if (key == AiToolScene.AI_METAPHYSICS.value) return InputBarState.AI_METAPHYSICS
		if (key == AiToolScene.CHAT_TRANSLATE.value) return InputBarState.AI_TRANSLATE
		if (key == AiToolScene.TRANSLATE.value) return InputBarState.AI_TRANSLATE
		if (key == AiToolScene.DOC_READER.value) return InputBarState.AI_DOC
		if (key == AiToolScene.AI_ANSWER.value) return InputBarState.CAMERA_STUDY
		if (key == AiToolScene.AI_CORRECTION.value) return InputBarState.AI_CORRECTION
		if (key == AiToolScene.AI_WRITE.value) return InputBarState.AI_WRITE
		if (key == AiToolScene.AI_PPT.value) return InputBarState.AI_PPT
		if (key == AiToolScene.AI_CHILD_STORY.value) return InputBarState.AI_CHILD_STORY
		if (key == AiToolScene.WEB_READ.value) return InputBarState.AI_WEB_READ
		return InputBarState.AI_OTHERS
	}

	/**
	 * Only records the request, ignoring item and menuId; the reset itself runs in exitTool.
	 */
	override fun onToolSelected(item: AiToolItem, menuId: String?) {
		pendingReset = true
	}

	private fun resetDelayed() {
		getAbility().resetLayout()
	}
}
