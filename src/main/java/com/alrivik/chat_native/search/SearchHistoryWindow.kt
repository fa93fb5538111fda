/*
 * Shows a full-screen search window that turns each edit of the query into a
 * SearchHistoryViewModel.updateData call and renders what the view model publishes. Three LiveData
 * observers feed results, loading state and errors into SearchResultAdapter. A scroll listener
 * asks the view model for further pages. Tapping a row hides the keyboard and hands the item and
 * the optional StatusListener to the view model. The companion open builds the window with a
 * BackKeyHandler as both lifecycle source and window callbacks, then pushes it onto
 * WindowManager2.
 */
package com.alrivik.chat_native.search

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.BarHeightUtils
import chat.bridge.StatusListener
import com.bririlin.browser.R
import com.bririlin.qc.net.task.session.model.SearchHistoryItem as BackupSubCardListener
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.chatlist.ui.ItemSpacingDecoration
import com.alrivik.chat_native.window.BackKeyHandler
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import appcontext.AppContextHolder
import util.DimenUtil

class SearchHistoryWindow(
    val androidContext: Context,
    val bizId: String,
    val windowManager: WindowManager2,
    val lifecycleOwner: LifecycleOwner,
    val callback: StatusListener? = null,
) : AbsWindow(androidContext), ThemeAware {

    /**
     * The view model gets the same lifecycle that observeViewModel later observes with, plus the
     * window manager, so both follow the BackKeyHandler dispatcher passed in by open.
     */
    private val viewModel = SearchHistoryViewModel(bizId, lifecycleOwner.lifecycle, windowManager)
    /**
     * The last text seen by afterTextChanged, kept only so tracking calls can report which query
     * produced the results shown or clicked.
     */
    private var query = ""
    private var loading = false
    private var updating = false

    private lateinit var rootView: ViewGroup
    private lateinit var container: LinearLayout
    private lateinit var searchEditText: EditText
    private lateinit var searchCancelTv: TextView
    private lateinit var searchDeleteIcon: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var editContainer: ViewGroup

    private lateinit var adapter: SearchResultAdapter

    init {
        // 加载布局
        rootView = LayoutInflater.from(context).inflate(R.layout.search_history_window, this, false) as ViewGroup
        container = rootView.findViewById(R.id.search_window_container)
        searchEditText = rootView.findViewById(R.id.et_search)
        val searchSmallIcon: ImageView = rootView.findViewById(R.id.iv_search_small)
        searchCancelTv = rootView.findViewById(R.id.tv_search_cancel)
        searchDeleteIcon = rootView.findViewById(R.id.iv_delete)
        recyclerView = rootView.findViewById(R.id.recycler_view)
        editContainer = rootView.findViewById(R.id.search_bar_container)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The hasMore lambda is handed to the decoration rather than its current value, so the
        // decoration can read the view model's paging state each time it runs.
        recyclerView.addItemDecoration(
            ItemSpacingDecoration(
                DimenUtil.dp(12f),
                DimenUtil.dp(24f),
                DimenUtil.dp(12f),
                { viewModel.hasMore() }
            )
        )
        // The adapter must exist before onThemeChanged runs further down, because that method
        // calls notifyDataSetChanged on this lateinit field.
        adapter = SearchResultAdapter(this::goToResultHome)
        recyclerView.adapter = adapter
        // A local captured by the listener below, so the throttle state lives only inside this one
        // listener.
        var lastScrollEventTime = 0L
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val now = System.currentTimeMillis()
                val delta = now - lastScrollEventTime
                // Scroll callbacks closer than 100 ms apart are dropped, so a fling triggers at
                // most about ten paging checks a second.
                if (delta < 100){
                    return
                }
                lastScrollEventTime = now
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalCount = adapter.currentList.size
                val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                // Loads more when the last fully visible row is within 5 of the end, or whenever
                // fewer than 60 rows are held. For example, with 80 rows, position 74 gives 79 <
                // 80 and does nothing, while 75 gives 80 >= 80 and loads. With 40 rows, every
                // throttled scroll loads.
                if (lastVisible + 5 >= totalCount || totalCount < 60){
                    viewModel.loadMoreData()
                }
            }
        })
        val statusBarHeight = BarHeightUtils.getStatusBarHeight()
        // Top padding equal to the status bar height keeps the search bar below the status bar.
        rootView.setPadding(0, statusBarHeight, 0 , 0)


        searchDeleteIcon.setOnClickListener {
            // Clearing the text fires afterTextChanged first, which calls updateData(""). Only
            // after that are the view model results cleared and the list emptied.
            searchEditText.setText("")
            viewModel.clearResults()
            adapter.replaceItems(emptyList())
        }
        searchCancelTv.setOnClickListener {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchEditText.windowToken, 0)
            // The keyboard is hidden first, and the pop is delayed 100 ms so the window is not
            // removed while the keyboard is still closing.
            searchCancelTv.postDelayed( {
                windowManager.popWindow(true)
            }, 100)
        }
        // Returning true for the search action consumes the key without starting any search.
        // Searching happens only through the text watcher below.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        searchEditText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs on every change, including programmatic ones like the delete button's setText,
            // so each keystroke issues an updateData call.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                query = text
                viewModel.updateData(text)
            }

        })

        addLayer(rootView)
        onThemeChanged()
        setWindowNickName("SearchHistoryWindow")
        observeViewModel(lifecycleOwner)
        // Focus is taken at once, but the soft keyboard is requested 300 ms later. Asking for it
        // immediately during construction may not open it.
        searchEditText.requestFocus()
        searchEditText.postDelayed({
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
        }, 300)
        setEnableSwipeGesture(false)
        SearchTracker.trackPageShow()
    }

    private fun goToResultHome(card: BackupSubCardListener) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchEditText.windowToken, 0)
        viewModel.openResult(card, callback)
        SearchTracker.trackResultClick(query, card.id, card.title)
    }

    private fun observeViewModel(lifecycleOwner: LifecycleOwner) {
        viewModel.searchResults().observe(lifecycleOwner) { triple ->
            handleSearchResultsUpdate(triple)
        }
        viewModel.loadingState().observe(lifecycleOwner) { isLoading ->
            handleLoadingState(isLoading)
        }
        viewModel.errorMessage().observe(lifecycleOwner) { errorMsg ->
            handleError(errorMsg)
        }
    }

    /**
     * An empty list clears nothing. It shows the empty state only when the trimmed query is
     * non-blank and this is not a load-more page. A non-empty list is appended on load-more and
     * otherwise replaces the rows. Tracking then reports the ids of all rows currently held.
     */
    private fun handleSearchResultsUpdate(isLoadMore: List<BackupSubCardListener>) {
        updating = true
        if (isLoadMore.isEmpty()){
            val showingLast = searchEditText.text.toString().trim().isNotEmpty() && !viewModel.isLoadMore()
            if (showingLast){
                adapter.showEmpty()
            }
        } else{
            if (viewModel.isLoadMore()){
                val currentLists = adapter.currentList
                adapter.updateItems(currentLists + isLoadMore)
            }else{
                adapter.replaceItems(isLoadMore)
            }
            val showRows = adapter.currentList.map { it.id }
            SearchTracker.trackResultShow(query, showRows)
        }

        // 更新完成，解锁交互
        recyclerView.post {
            updating = false
        }
    }
    private fun handleLoadingState(isLoading: Boolean) {
        loading = isLoading
        // A loading indicator is shown only on an empty adapter or when adapter.state is 1 or 2.
        // Other states are left untouched, and a false value changes nothing here.
        if (isLoading) {
            when {
                adapter.itemCount == 0 -> adapter.showLoading()
                adapter.state == 2 -> adapter.showLoading()
                adapter.state == 1 -> adapter.showLoading()
                else -> {}
            }
        }
    }
    private fun handleError(errorMsg: String?) {
        loading = false
        // A null message only resets loading. Any non-null message is logged and switches the
        // adapter to its error view.
        if (errorMsg != null) {
            ULog.e("SearchHistoryWindow", "搜索出错: $errorMsg")
            adapter.showError()
        }
    }

    /**
     * Colors are looked up by resource key on every theme change. The notifyDataSetChanged rebinds
     * all rows so they pick up the new colors as well.
     */
    override fun onThemeChanged() {
        container.setBackgroundColor(ResourceUtil.getColor("page_bg_white"))
        searchEditText.setTextColor(ResourceUtil.getColor("Text_Black"))
        searchEditText.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
        val hintVal = DimenUtil.dp(10f)
        editContainer.background = ResourceUtil.getRoundRectDrawable(hintVal, hintVal, hintVal, hintVal, ResourceUtil.getColor("OnPage_Bg_Grey"))
        searchCancelTv.setTextColor(ResourceUtil.getColor("Text_Black"))
        this.searchDeleteIcon.setColorFilter(ResourceUtil.getColor("Text_Black"))
        // Font weight 500 is applied through fontVariationSettings only on Android P and above.
        // Older versions keep the default weight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            searchCancelTv.fontVariationSettings = "'wght' 500"
            searchEditText.fontVariationSettings = "'wght' 500"
        }
        adapter.notifyDataSetChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ULog.d("SearchHistoryWindow", "onAttachedToWindow")
    }

    /**
     * Hides the keyboard if the window is detached by a route other than the cancel button.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchEditText.windowToken, 0)
    }

    companion object {
        /**
         * Uses the application context from AppContextHolder rather than an activity context.
         */
        fun open(bizId: String, windowManager: WindowManager2, callback: StatusListener?) {
            val baseLifeCycle = BackKeyHandler(windowManager)
            val androidContext = AppContextHolder.getContext()
            // The BackKeyHandler's dispatcher is cast to LifecycleOwner and drives both the view
            // model and the LiveData observers. The same handler is also installed as the window
            // callbacks below.
            val pelteZa = baseLifeCycle.getDispatcher() as LifecycleOwner
            val window = SearchHistoryWindow(
                androidContext = androidContext,
                bizId = bizId,
                windowManager = windowManager,
                lifecycleOwner = pelteZa,
                callback = callback
            )
            window.setWindowCallBacks(baseLifeCycle)
            window.setStatusBarShow(false)
            windowManager.pushWindow(window, true)
        }
    }
}
