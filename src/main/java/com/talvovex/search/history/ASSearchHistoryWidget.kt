package com.talvovex.search.history

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.lookup.ActionHandler
import com.talvovex.eventbus.AsEventBus
import com.talvovex.eventbus.EventListener
import com.talvovex.eventbus.EventNameRegistry
import com.talvovex.search.ASSearchBaseWidget
import com.talvovex.search.SearchExtras
import com.talvovex.search.SearchStateListener
import com.talvovex.search.SearchStatTracker
import model.SearchHistoryItem
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.search.vm.SearchHistoryViewModel
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import util.DimenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A search-history panel: it inflates a layout with a title bar and an ExpandableFlowLayout of
 * history chips, mirrors SearchHistoryViewModel.history into that layout, and switches between a
 * browse mode, where tapping a chip searches it, and an edit mode, where chips can be deleted one
 * at a time or all together.
 */
@SuppressLint("ViewConstructor", "InflateParams")
class ASSearchHistoryWidget(
    context: Context,
    observer: ActionHandler?,
    actionCallback: SearchStateListener?,
    openParams: SearchExtras?,
) : ASSearchBaseWidget(context, observer, actionCallback, openParams), EventListener {

    /**
     * Single source of truth for edit mode; the label state, chip enabling and click handling all
     * read this flow, so it must be changed only through its value.
     */
    private val editMode = MutableStateFlow(false)
    /**
     * The collectors run on IO and hop to Main for every view change; detaching cancels only the
     * children, so the scope's own Job stays usable for a later restart.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.ai_studio_ugc_search_history_layout, null, false)
    /**
     * Each view lookup is lazy but safe at any time, because rootView is declared above and is
     * already inflated before the init block runs.
     */
    private val topCl: View by lazy { createTitleContainer() }
    private val titleTv: AppCompatTextView by lazy { createTitleTv() }
    private val doneTv: AppCompatTextView by lazy { createDoneTv() }
    private val delTv: AppCompatTextView by lazy { createDelTv() }
    private val efl: ExpandableFlowLayout<SearchHistoryItem> by lazy { createEfl() }
    private val viewModel: SearchHistoryViewModel by lazy { createViewModel() }

    init {
        addView(rootView)
        efl.apply {
            itemViewProvider = { data -> createItemWidget(this, data) }
            onItemViewClick = { onItemClick(it) }
            arrowViewProvider = { createArrowView() }
            // The layout shows at most 3 rows when collapsed and up to 6 rows when expanded.
            expandedMaxLines = 6
            collapsedMaxLines = 3
        }
        titleTv.setTextColor(ColorResolver.getColor("Text_Black"))
        doneTv.setTextColor(ColorResolver.getColor("Text_Grey2"))
        delTv.setTextColor(ColorResolver.getColor("Text_Grey2"))
        // Registration on the main event bus is what lets onEvent receive newly submitted keywords
        // and add them to history.
        AsEventBus.getOrCreateBus<Any?>(EventNameRegistry.instance.eventMain).register(this)
        // The collectors start before loadHistory so that the loaded list reaches a running
        // collector.
        startCollectors()
        viewModel.loadHistory()
        doneTv.setOnClickListener { onDoneClick(it) }
        delTv.setOnClickListener { onDelClick(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This restarts the collectors only when none is active, so the first attach after init
        // does not add duplicates. After onDetachedFromWindow cancels them, every child is
        // inactive and the next attach starts a fresh pair.
        if (scope.coroutineContext[Job]?.children?.none { it.isActive } == true) {
            startCollectors()
        }
    }

    override fun onDetachedFromWindow() {
        scope.coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }

    private fun startCollectors() {
        scope.launch {
            editMode.collect {
                withContext(Dispatchers.Main) {
                    setObverseDelState(it)
                }
            }
        }
        scope.launch {
            viewModel.history.collect {
                withContext(Dispatchers.Main) {
                    // The title bar is hidden when history is empty; for example, after the
                    // delete-all action clears the list, the whole header disappears.
                    if (it.isEmpty()) {
                        topCl.visibility = View.GONE
                    } else {
                        topCl.visibility = View.VISIBLE
                    }
                    // Refreshing the data must not change the current expand state
                    val expend = efl.isExpanded
                    efl.setDatas(it)
                    efl.isExpanded = expend
                }
            }
        }
    }

    /**
     * Edit mode shows the Done button and swaps the delete label to its delete-all text; browse
     * mode hides Done and restores the plain delete text.
     */
    private fun setObverseDelState(flag: Boolean) {
        if (flag) {
            doneTv.visibility = View.VISIBLE
            delTv.text = "删除全部"
        } else {
            doneTv.visibility = View.GONE
            delTv.text = "删除"
        }
    }


    private fun createViewModel(): SearchHistoryViewModel {
        return SearchHistoryViewModel()
    }

    private fun createDoneTv(): AppCompatTextView {
        return rootView.findViewById(R.id.history_done_tv)
    }

    private fun createTitleTv(): AppCompatTextView {
        return rootView.findViewById(R.id.history_title_tv)
    }

    private fun onDelItem(item: SearchHistoryItem) {
        viewModel.removeHistory(item.key())
    }

    private fun createItemWidget(parent: ViewGroup, item: SearchHistoryItem): AsSearchHistoryItemWidget {
        val w = AsSearchHistoryItemWidget(parent.context)
        w.setup(item)
        // Chips take the current edit state when they are built, so chips recreated by a data
        // refresh during edit mode stay deletable.
        w.setItemEnabled(editMode.value)
        w.setOnDelListener { onDelItem(it) }
        return w
    }

    private fun onItemClick(item: SearchHistoryItem) {
        // Taps only act outside edit mode: the chip's text goes to the state listener with code 1,
        // and the click is counted.
        if (!editMode.value) {
            actionCallback?.onSearchError(1, item.text)
            SearchStatTracker.onHistoryClick()
        }
    }

    /**
     * The delete button works in two taps. The first tap enters edit mode, expands the list and
     * enables the chips. A second tap while in edit mode clears all history and leaves edit mode.
     */
    private fun onDelClick(view: View) {
        val flag = editMode.value
        if (flag) {
            editMode.value = false
            viewModel.clearHistory()
            SearchStatTracker.onHistoryClearClick()
        } else {
            editMode.value = true
            efl.setArrowVisible(false)
            efl.isExpanded = true
            efl.setItemsEnabled(true)
        }
    }

    private fun createDelTv(): AppCompatTextView {
        return rootView.findViewById(R.id.history_del_tv)
    }

    private fun createEfl(): ExpandableFlowLayout<SearchHistoryItem> {
        return rootView.findViewById(R.id.history_rv)
    }

    /**
     * Done leaves edit mode without deleting anything, restores the arrow and disables the chips.
     */
    private fun onDoneClick(view: View) {
        editMode.value = false
        efl.setArrowVisible(true)
        efl.setItemsEnabled(false)
    }

    private fun createArrowView(): AbsArrowView {
        return object : AbsArrowView(context) {
            /**
             * The arrow icon is 16dp and centred inside a 32dp round button with 4dp margins on
             * every side.
             */
            private val arrowIcon = ImageView(context).apply { layoutParams = FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)).apply { gravity = Gravity.CENTER } }

            init {
                setRadius(DimenUtil.dpToPxF(32f))
                background = MellaZoIconUtil.createRoundRectDrawable(DimenUtil.dpToPxF(32f), ColorResolver.getColor("OnPage_Bg_Grey1"))
                layoutParams = FrameLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32)).apply { setMargins(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4)) }
                arrowIcon.setImageDrawable(MellaZoIconUtil.tintDrawable(context.getDrawable(R.drawable.as_search_arrow), "Icon_Black"))
                addView(arrowIcon)
            }

            override fun setArrowVisible(visible: Boolean) {
                // Here the visible flag does not hide the arrow; it sets the rotation, 0° when
                // true and 180° when false.
                arrowIcon.rotation = if (visible) 0f else 180f
            }
        }
    }

    private fun createTitleContainer(): View {
        return rootView.findViewById(R.id.history_title_container)
    }

    override fun onActiveChanged(isActive: Boolean) {
        super.onActiveChanged(isActive)
        if (isActive) {
            // Page exposure is recorded each time the widget becomes active, not only on first
            // display.
            SearchStatTracker.onPageExpose()
        }
    }

    override fun onSubmit(keyword: String?) {
        super.onSubmit(keyword)
    }

    override suspend fun onEvent(type: String, param: Any?) {
        if (type == EventNameRegistry.instance.eventMain) {
            // Only events under the main event name are handled, and their param must be a String,
            // since the cast throws for any other type.
            viewModel.addHistory(param as String)
        }
    }
}
