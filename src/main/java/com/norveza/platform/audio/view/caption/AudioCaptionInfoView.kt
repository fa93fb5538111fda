/*
 * Drives the listen screen's caption panel: it shows a chapter's sentence list in a RecyclerView,
 * follows playback progress to highlight and scroll to the current sentence, and switches between
 * a folded view and an expanded view. Sentence lists arrive through onReceiveSentenceList and
 * progress through the two progress callbacks; both are posted to the root view so the adapter and
 * layout are only touched on its thread. Dragging the list expands it, shows a play button that
 * seeks to the chosen sentence, and an auto-fold runnable folds it back after FOLD_DELAY. Shared
 * state (state, data, playButtonIndex, progressFirstTarget) ties these paths together, and most
 * user actions also send tracking events through log.
 */
package com.norveza.platform.audio.view.caption

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.platform.audio.AudioUtils
import com.norveza.platform.audio.view.AudioBookCoverView
import com.norveza.platform.audio.view.ImageDrawable2
import com.norveza.platform.widgets.ImageWidget
import com.norveza.support.audio.facade.AudioManager2
import com.norveza.support.audio.facade.PlayerData
import locator.ServiceLocator
import app.service.api.EventService

/**
 * All views are found lazily under rootView, so with a null rootView every view is null and the
 * whole class does nothing; fixSwitch is passed to the adapter and also makes list swaps end
 * running item animations first.
 */
@SuppressLint("ClickableViewAccessibility")
class AudioCaptionInfoView(
    val rootView: View?, val fixSwitch: Boolean
) : AudioBookCoverView(), AudioManager2.PlaybackListener {
    val caption: CaptionRecyclerView? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.caption
        )
    }
    private val captionContainer: ConstraintLayout? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.caption_root_content_view
        )
    }
    private val authorTextView: TextView? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.author
        )
    }//听书封面

    private val listenBookCover: RoundedImageView? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.small_cover_img
        )
    }

    //章节名
    private val chapterNameTextView: TextView? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.chapter_name
        )
    }

    //播放按钮
    private val captionPlayButton: View? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.caption_play_button
        )
    }

    private val captionLoadingView: ImageView? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.caption_loading_img
        )
    }
    private val chapterTitleLoading: ImageView? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.chapter_title_loading_img
        )
    }
    private val pickUpIcon: ImageView? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.pick_up_icon
        )
    }
    private val ivAudioBg: ImageWidget? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.iv_audio_bg
        )
    }
    private val pickUp: View? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.pick_up
        )
    }

    private val container: FrameLayout? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.play_book_info_parent_layout
        )
    }
    private val bookInfoView: View? by lazyNoSync {
        rootView?.findViewById(
            com.bririlin.browser.R.id.play_book_info_layout
        )
    }
    /**
     * Mask shape set as the background of the selected sentence row while expanded; the adapter
     * gets it as well.
     */
    val drawable: Drawable? by lazyNoSync {
        rootView?.let {
            ContextCompat.getDrawable(
                it.context, com.bririlin.browser.R.drawable.listen_caption_item_mask_shape
            )
        }
    }

    /**
     * Built on first use, which happens when init assigns it to the RecyclerView; it receives the
     * auto-fold runnable too.
     */
    private val adapter: CaptionAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        drawable.let {
            CaptionAdapter(it, this, caption,fixSwitch,runnable)
        }
    }


    private var curPosition: Int = -1

    private var smoothScroller: LinearSmoothScroller? = null

    private var captionScrollListener: CaptionScrollListener? = null

    /**
     * True until the first progress after a new sentence list arrives, so that first jump is made
     * without animation.
     */
    private var progressFirstTarget: Boolean = false

    private var data: PlayerData? = null

    /**
     * Index of the sentence under the play button; it starts at -1 and is set by
     * updatePlaySelectBg from scroll callbacks.
     */
    private var playButtonIndex = -1

    private val EXPEND_STATE = 1

    private var FOLD_STATE = 0

    /**
     * Either FOLD_STATE or EXPEND_STATE; targetProgress, the scroll callbacks and
     * updatePlaySelectBg all branch on it.
     */
    var state = FOLD_STATE


    /**
     * Cancels any pending auto-fold, posts a fold that scrolls back to the current sentence, and
     * drops the playing data and book info, so later progress calls find no sentences.
     */
    fun captionRelease() {
        captionPlayButton?.removeCallbacks(runnable)
        rootView?.post {
            foldPage(true)
        }
        data = null
        readBookInfo = null
    }


    /**
     * The exposure event is sent only when the button becomes visible and the visibility call
     * reports a real change, so repeated show calls log once.
     */
    fun playButtonVisibleChange(show: Boolean) {
        val visibilityChanged = captionPlayButton?.setVisibilityIfChanged(
            if (show) View.VISIBLE else View.INVISIBLE
        ) == true
        adapter?.setHighlightEnabled(show)
        if (show && visibilityChanged) {
            log("current_subtitle_expo")
        }
    }

    var bookName: String? = null
    var chapterName: String? = null
    /**
     * up is true when the current sentence lies above the visible rows; the arrow icon is picked
     * and the exposure logged only when the button actually turns visible.
     */
    fun pickUpButtonVisibleChange(show: Boolean, up: Boolean = false) {
        if (show) {
            if (pickUp?.setVisibilityIfChanged(View.VISIBLE) == true) {
                if (up) {
                    pickUpIcon?.setImageResource(com.bririlin.browser.R.drawable.audio_caption_pick_up_icon)
                } else {
                    pickUpIcon?.setImageResource(com.bririlin.browser.R.drawable.audio_caption_pick_down_icon)
                }
                log("return_subtitle_expo")
            }
        } else {
            pickUp?.setVisibilityIfChanged(View.INVISIBLE)
        }
    }
    private var containerHeight = 0
    /**
     * Layout params of another type are replaced with MATCH_PARENT LinearLayout params before the
     * height is set; for example fillSize 1200 and containerHeight 400 give a folded height of
     * 800.
     */
    private fun containerHeightChange(height: Int) {
        captionContainer?.let{
            var layoutParams = it.layoutParams
            if(layoutParams !is LinearLayout.LayoutParams){
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            }
            layoutParams.height = height
            it.layoutParams = layoutParams
        }
    }

    private val FOLD_DELAY =  5000L
    private val playButtonClickFoldRightNow = true

    /**
     * Posted after a scroll ends while expanded, and cancelled when dragging starts again or on
     * release and destroy.
     */
    val runnable = Runnable {
        log("auto_return_subtitle_expo")
        foldPage(true)
    }

    /**
     * Wires the list, the cover, the two buttons and the scroll callbacks; each view step is
     * skipped when its view is missing.
     */
    init {
        rootView?.let {
            smoothScroller = CaptionScroller(it.context)
            caption?.layoutManager = LinearLayoutManager(it.context)
            // Both spacing values of the item decoration are 10 dp.
            caption?.addItemDecoration(CaptionItemDecoration(dpToPx(10, it.context), dpToPx(10, it.context)))
            caption?.adapter = adapter
        }

        listenBookCover?.let {
            it.cornerRadius = dpToPx(4, it.context).toFloat()
            it.setImageResource(com.bririlin.browser.R.drawable.qk_img_listen_square_cover)
        }

        // Jumps back to the sentence being played: targetProgress also updates the highlight, and
        // scroll always moves there with animation.
        pickUp?.setOnClickListener {
            adapter?.let {
                val position = curPosition
                targetProgress(it.getCurrentPosition(), true)
                scroll(it.getCurrentPosition(), true)
                log("return_subtitle_clk")
            }
        }
        // Seeks playback to the chosen sentence, then folds right away, since
        // playButtonClickFoldRightNow is true.
        captionPlayButton?.setOnClickListener {
            playButtonVisibleChange(false)
            // For book type 6 the sentence start is converted with rounding up, so start 1500
            // seeks to 2 and 2000 seeks to 2; type 7 does no seek, and every other type seeks by
            // text position inside the chapter.
            data?.let { playerData ->
                playerData.ttsSentence?.getOrNull(playButtonIndex)?.let { sentence ->
                    if (playerData.bookType == 6) {
                        AudioManager2.getInstance().let { player ->
                            if (!player.isPlaying) {
                                player.resume()
                            }
                            player.seekTime((sentence.start + 999) / 1000)
                        }
                    } else if (playerData.bookType != 7) {
                        AudioManager2.getInstance().seekText(playerData.chapterId, playerData.chapterIndex, sentence.start)
                    }
                }
            }
            if (playButtonClickFoldRightNow) {
                foldPage(false)
            } else {
                captionPlayButton?.removeCallbacks(runnable)
                captionPlayButton?.postDelayed(runnable, FOLD_DELAY)
            }
            // The click event carries the start-end range of the sentence being played, when the
            // adapter has one.
            val extra = linkedMapOf<String, String>()
            adapter?.getCurrentPosition()?.let {
                adapter?.currentList?.getOrNull(it)
            }?.let {
                extra["listening_time"] = "${it.start}-${it.end}"
            }
            log("current_subtitle_clk", extra)
            cancelAllSelectBg()
        }


        rootView?.let {
            captionScrollListener = CaptionScrollListener(it.context).also {
                it.setScrollCallback(object : CaptionScrollListener.ScrollCallback {

                    // The first real drag while folded expands the panel and grows the container
                    // to the full fillSize.
                    override fun realDraggingAction(distance: Int) {
                        if (state == FOLD_STATE) {
                            expendStateChange(true,false)
                            captionContainer?.let{ v->
                                var params = v.layoutParams as? LinearLayout.LayoutParams
                                if(params == null){
                                    params = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                    )
                                }
                                params.height = fillSize
                                v.layoutParams = params
                            }
                        }
                    }

                    override fun playButtonSelect(view: View?, index: Int) {
                        updatePlaySelectBg(view, index)
                    }

                    // While expanded, shows the pick-up button when the sentence being played has
                    // scrolled out of the visible range and hides it when it is back in view.
                    override fun visibleItemPositionRange(first: Int, last: Int) {
                        if (first != -1 && last != -1) {
                            if (state == EXPEND_STATE) {
                                adapter?.getCurrentPosition()?.let {
                                    if (it !in first..last) {
                                        pickUpButtonVisibleChange(true, it < first)
                                    } else {
                                        pickUpButtonVisibleChange(false)
                                    }
                                }
                            }
                        }
                    }

                    // Dragging cancels a pending auto-fold and shows the play button; scrollEnd
                    // then restarts the 5 second fold timer.
                    override fun dragging() {
                        if (state == EXPEND_STATE) {
                            caption?.removeCallbacks(runnable)
                            playButtonVisibleChange(true)
                        }
                        log("subtitle_slide")
                    }

                    override fun scrollEnd() {
                        if (state == EXPEND_STATE) {
                            caption?.postDelayed(runnable, FOLD_DELAY)
                        }
                    }

                })
            }
            // The listener is created just above in the same rootView block, so the non-null
            // assertion holds there.
            caption?.addOnScrollListener(captionScrollListener!!)
        }
        caption?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {

            }

            override fun onViewDetachedFromWindow(v: View?) {

            }

        })
        // When the list reports a change, the subtitle exposure flag is reset so
        // tryLogSubTitleExpo can log again.
        caption?.listener = (object : CaptionRecyclerView.ChangeListener {
            override fun change(show: Boolean) {
                exposeLogTarget = false
            }
        })
        // Starting values: the first progress after creation jumps without animation.
        progressFirstTarget = true
        curPosition = -1
    }

    /**
     * Clears the mask background of every visible row; rows outside the visible range keep
     * whatever background they had.
     */
    private fun cancelAllSelectBg() {
        val layoutManager = caption?.layoutManager as? LinearLayoutManager
        layoutManager?.let {
            val firstVisibleItemPosition = it.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = it.findLastVisibleItemPosition()

            for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                val view = it.findViewByPosition(i)
                view?.background = null
            }
        }
    }

    /**
     * size is the full height of the panel and containerH the part that stays covered when folded;
     * both are kept for the later fold and drag height changes.
     */
    fun setFillSize(size: Int, containerH: Int) {
        fillSize = size
        caption?.let {
            containerHeight = containerH
            containerHeightChange(size - containerH)
        }
    }

    private var fillSize = 0

    /**
     * Folding resets the state and restores the container to fillSize minus containerHeight;
     * positionToHighLight also scrolls back to the current sentence.
     */
    private fun foldPage(positionToHighLight: Boolean) {
        expendStateChange(false,positionToHighLight)
        containerHeightChange(fillSize - containerHeight)
    }

    private var bookType: Int? = null

    private var readBookInfo: ReadBookInfo? = null

    private var bookSourceId: String? = null

    private var bookAnchor: String? = null

    /**
     * Adds book fields when data is set, with the stored book author used when data's author is
     * empty, and splits eventId at its last underscore into spmC and spmD.
     */
    private fun log(eventId: String, extra: Map<String, String>? = null) {
        val params = hashMapOf<String, String>()
        extra?.let {
            params.putAll(it)
        }
        data?.let {
            params["book_author"] = if (it.author.isNullOrEmpty()) {
                bookAnchor ?: ""
            } else {
                it.author
            }
            params["book_id"] = it.bookTag
            bookName?.let {
                params["book_name"] = it
            }
            params["book_type"] = when (it.bookType) {
                6 -> "himalaya"
                7 -> "podcast"
                else -> "TTS"
            }
            params["listen_tag"] = "${it.source}"
            chapterName?.let {
                params["listening_chapter_name"] = it
            }
            params["speaker_name"] = it.speaker
        }
        params["spmB"] = "page_tts_listen"
        // For example "return_subtitle_clk" gives spmC "return_subtitle" and spmD "clk" and is
        // sent as a click; "expo" is sent as an exposure, "slide" as a click, and an id with no
        // underscore or any other suffix is not sent.
        if (eventId.contains("_")) {
            val spmC = eventId.substring(0, eventId.lastIndexOf("_"))
            val spmD = eventId.substring(eventId.lastIndexOf("_") + 1)
            params["spmC"] = spmC
            params["spmD"] = spmD
            when {
                spmD.equals("expo") -> {
                    ServiceLocator.get(EventService::class.java)
                        .trackExposure(
                            "page_tts_listen", "", eventId, params
                        )
                }

                spmD.equals("clk") || spmD.equals("slide") -> {
                    ServiceLocator.get(EventService::class.java)
                        .trackClick("page_tts_listen", "", eventId, params)
                }

                else -> {}
            }
        }
    }

    /**
     * The minimum height is half the screen minus both bars; for example a screen of 2000 with 100
     * and 50 gives 850.
     */
    override fun calcViewHeight(navigationHeight: Int, countDownHeight: Int) {
        rootView?.let {
            var screenHeight = AudioUtils.getScreenHeight(it.context) / 2 - navigationHeight - countDownHeight
            bookInfoView?.minimumHeight = screenHeight
        }
    }


    /**
     * Records the index and highlights it in the adapter; only TextView rows get the mask shape,
     * and only while expanded.
     */
    fun updatePlaySelectBg(closestView: View?, index: Int) {
        playButtonIndex = index
        adapter?.setHighlightPosition(index)
        if (closestView is TextView) {
            drawable?.let { shape ->
                if (state == EXPEND_STATE) {
                    closestView.background = shape
                }
            }
        }
    }

    override fun setOnClickListener(onClickListener: View.OnClickListener?) {

    }

    override fun handleIvEntryIcon(isVisible: Boolean) {

    }


    override fun setSourceIcon(sourceIcon: String?) {
    }

    /**
     * Needs a context from the caption list; the cover gets 16 dp corners and the title loading
     * image is hidden.
     */
    override fun setListenBookCover(drawable: ImageDrawable2?) {
        drawable?.let {
            context?.let { ctx ->
                chapterTitleLoading?.setVisibilityIfChanged(View.GONE)
                it.setCornerRadius(dpToPx(16, ctx).toFloat())
                listenBookCover?.setImageDrawable(it)
            }
        }
    }

    /**
     * Square covers are 48 by 48 dp and others 42 by 56 dp; the cover's params must already be
     * ConstraintLayout params, or the cast throws.
     */
    override fun setBookCoverSquare(isSquare: Boolean) {
        listenBookCover?.let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams

            layoutParams.width = if (isSquare) dpToPx(48, it.context) else dpToPx(42, it.context)
            layoutParams.height = if (isSquare) dpToPx(48, it.context) else dpToPx(56, it.context)

            it.layoutParams = layoutParams

            it.invalidate()
        }
    }


    /**
     * next, pre and stop all clear the list, which leaves the caption hidden and the loading image
     * shown.
     */
    override fun next() {
        onReceiveSentenceList(null)
    }

    override fun setIvAudioBg(drawable: Drawable?) {
        if (drawable != null) {
            ivAudioBg?.setImageDrawable(drawable)
        }
    }

    fun stop() {
        onReceiveSentenceList(null)
    }

    override fun pre() {
        onReceiveSentenceList(null)
    }


    override fun missCaption() {

    }


    /**
     * Accessors for the two state constants, so callers can compare them with state.
     */
    fun getEXPEND_STATE(): Int {
        return EXPEND_STATE
    }

    fun getFOLD_STATE(): Int {
        return FOLD_STATE
    }

    interface IPageStateListener{
        fun change(expend: Boolean)
    }

    private var pageStateListener: IPageStateListener? = null

    fun setPageStateListener(listener: IPageStateListener?) {
        pageStateListener = listener
    }

    /**
     * Set after the subtitle exposure is logged, so it is sent at most once until the list's
     * change callback resets it.
     */
    private var exposeLogTarget = false;
    /**
     * Called both when names arrive and when a sentence list arrives, so whichever of them comes
     * last sends the event; it needs data, an author or a book type, and non-empty book and
     * chapter names.
     */
    private fun tryLogSubTitleExpo() {
        if (exposeLogTarget || data == null) {
            return
        }
        if (bookAnchor.isNullOrEmpty() && bookType == null) {
            return
        }
        if (bookName.isNullOrEmpty()) {
            return
        }
        if (chapterName.isNullOrEmpty()) {
            return
        }
        exposeLogTarget = true
        log("subtitle_expo")
    }

    override fun setBookNameAndChapterName(bookName: String?, chapterName: String?) {
        chapterNameTextView?.text = chapterName
        authorTextView?.text = bookName
        this.bookName = bookName
        this.chapterName = chapterName
        tryLogSubTitleExpo()
        chapterTitleLoading?.setVisibilityIfChanged(View.GONE)
    }

    /**
     * A null book leaves the old values; bookSourceId set here is what onReceiveSentenceList
     * compares incoming data against.
     */
    override fun setBookInfo(book: ReadBookInfo?) {
        book?.let {
            readBookInfo = it
            bookAnchor = it.author
            bookSourceId = it.bookSourceId
            bookType = it.type
        }
    }


    /**
     * Data marked as ended is dropped before posting, so the list on screen stays as it is.
     */
    override fun onReceiveSentenceList(data: PlayerData?) {
        if (data?.isEnd == true) {
            return
        }
        rootView?.post {
            var d = data
            // The tag check applies only when bookSourceId is known; data matching neither the
            // source tag nor the book tag is treated as no data.
            if (d != null) {
                // data of another book is ignored
                if (d.bookSourceTag != bookSourceId
                    && d.bookTag != bookSourceId
                    && bookSourceId != null
                ) {
                    d = null
                }
            }
            // An empty sentence list counts as null, so it leads to the empty state.
            val sentences = d?.ttsSentence?.let {
                if (it.isEmpty()) {
                    null
                } else {
                    it
                }
            }
            // With sentences, the list is shown and the first progress is set up to jump without
            // animation; the scroll to sentence 0 is made by targetProgress.
            if (sentences != null) {
                progressFirstTarget = true;
                this.data = data
                tryLogSubTitleExpo()
                captionLoadingView?.setVisibilityIfChanged(View.GONE)
                caption?.setVisibilityIfChanged(View.VISIBLE)
                if (fixSwitch) {
                    caption?.itemAnimator?.endAnimations()
                }
                adapter?.submitList(sentences.toList())
                // without an adapter the empty state below is shown
                val handled = if (sentences.size == 1 && sentences[0].text == "本章暂无字幕") {
                    adapter?.clearCurrentPosition()
                } else {
                    adapter?.let {
                        targetProgress(0, false)
                    }
                }
                // A non-null result means the list was handled and the empty state below is
                // skipped.
                if (handled != null) {
                    return@post
                }
            }
            // Empty state: data is cleared, the list is emptied and hidden, and the loading image
            // is shown.
            this.data = null
            if (fixSwitch) {
                caption?.itemAnimator?.endAnimations()
            }
            adapter?.submitList(null)
            caption?.setVisibilityIfChanged(View.INVISIBLE)
            captionLoadingView?.setVisibilityIfChanged(View.VISIBLE)
        }
    }

    /**
     * Ignores an empty list or an index outside it; for example index 5 in a 5-item list returns
     * without change.
     */
    private fun targetProgress(playPosition: Int, animation: Boolean) {
        adapter?.currentList?.let {
            if (it.isEmpty()) {
                return
            }
        } ?: return

        if (playPosition < 0 || playPosition >= (adapter?.currentList?.size ?: 0)) {
            return
        }

        // When folded the list follows the playing sentence; when expanded the user's scroll
        // position is kept and only the pick-up button is updated.
        if (state == FOLD_STATE) {
            scroll(playPosition, animation)
        } else if (state == EXPEND_STATE) {
            pickUpStateRefresh(playPosition)
        }

        // The adapter's current position is updated in both states, which is what pick-up and fold
        // later scroll back to.
        adapter?.setCurrentPosition(playPosition)

    }

    /**
     * Same rule as visibleItemPositionRange; when no rows are visible (first or last is -1) the
     * button is hidden.
     */
    private fun pickUpStateRefresh(position: Int) {
        val layoutManager = caption?.layoutManager as? LinearLayoutManager
        if (layoutManager != null) {
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first != -1 && last != -1 && position !in first..last) {
                pickUpButtonVisibleChange(true, position < first)
            } else {
                pickUpButtonVisibleChange(false)
            }
        }
    }

    /**
     * Same bounds check as targetProgress, so an invalid index never reaches the layout manager.
     */
    private fun scroll(position: Int, animation: Boolean) {
        adapter?.currentList?.let {
            if (it.isEmpty()) {
                return
            }
        } ?: return

        if (position < 0 || position >= (adapter?.currentList?.size ?: 0)) {
            return
        }

        val layoutManager = caption?.layoutManager as? LinearLayoutManager
        val outMetrics: DisplayMetrics? = caption?.context?.resources?.displayMetrics
        // 42 dp gap kept above the target row for the jump without animation; CaptionScroller uses
        // the same gap.
        val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, outMetrics).toInt()
        val scroller = smoothScroller
        // Animation needs the CaptionScroller from init; without it the list jumps directly.
        if (animation && scroller != null) {
            scroller.targetPosition = position
            layoutManager?.startSmoothScroll(scroller)
        } else {
            layoutManager?.scrollToPositionWithOffset(position, offset)
        }

    }

    /**
     * Stops the auto-fold timer and stops receiving playback events.
     */
    override fun destroy() {
        super.destroy()
        caption?.removeCallbacks(runnable)
        AudioManager2.getInstance().removePlaybackListener(this)
    }

    override fun getContext(): Context? {
        return caption?.context
    }

    /**
     * The listener hears every change, and visible highlight backgrounds are cleared before the
     * new state is drawn.
     */
    fun expendStateChange(expend: Boolean, positionToHighLight: Boolean) {
        state = if (expend) {
            EXPEND_STATE
        } else {
            FOLD_STATE
        }
        pageStateListener?.change(expend)
        cancelAllSelectBg()
        // Folding hides both buttons; expanding shows the play button and redraws the highlight on
        // the row at playButtonIndex, when that row has a view.
        if (!expend) {
            pickUpButtonVisibleChange(false)
            playButtonVisibleChange(false)
            if(positionToHighLight){
                scroll(adapter?.getCurrentPosition() ?: 0, true)
            }
        } else {
            playButtonVisibleChange(true)
            var view: View? = null
            caption?.let {
                it.layoutManager?.let {
                    view = it.findViewByPosition(playButtonIndex)
                }
            }
            updatePlaySelectBg(view, playButtonIndex)
        }
    }

    /**
     * pause empties and hides the list and stops playback events; resume shows it and listens
     * again, but the sentences come back only with the next onReceiveSentenceList.
     */
    override fun pause() {
        adapter?.submitList(null)
        caption?.setVisibilityIfChanged(View.INVISIBLE)
        AudioManager2.getInstance().removePlaybackListener(this)
    }

    override fun resume() {
        caption?.setVisibilityIfChanged(View.VISIBLE)
        AudioManager2.getInstance().addPlaybackListener(this)
    }

    /**
     * playNum 0 is resolved by looking for the first sentence whose closed range overlaps start to
     * end; for example sentences 0-500 and 501-900 with start 600 and end 700 pick index 1.
     */
    override fun progress(playNum: Int, start: Int, end: Int) {
        rootView?.post {
            var forChange = playNum
            if (forChange == 0) {
                data?.ttsSentence?.let {
                    for (index in it.indices) {
                        val sentence = it.getOrNull(index)
                        if (sentence != null && start <= sentence.end && sentence.start <= end) {
                            forChange = index
                            break
                        }
                    }
                }
            }
            // Only runs when a sentence list is stored; the first update after a new list jumps,
            // later ones animate.
            if (data != null && data?.ttsSentence != null) {
                targetProgress(forChange, !progressFirstTarget)
                if (progressFirstTarget) {
                    progressFirstTarget = false
                }
            }
        }
    }

    override fun onPause(isPostpone: Boolean) {

    }

    /**
     * Used only when the stored book info has type 6; current is matched against each sentence
     * range divided by 1000.
     */
    override fun progress(current: Int, duration: Int) {
        readBookInfo?.let {
            if (readBookInfo?.type == 6) {//himalaya 书籍
                rootView?.post {
                    var forChange = -1
                    data?.ttsSentence?.let { list ->
                        for (index in list.indices) {
                            val sentence = list.getOrNull(index)
                            // The range is half-open after integer division: start 2500 and end
                            // 4000 give 2 to 4, so current 3 matches and 4 does not.
                            if (sentence != null && current >= sentence.start / 1000 && current < sentence.end / 1000) {
                                forChange = index
                                break
                            }
                        }
                    }

                    // If no sentence covers current, the highlight and scroll stay as they are.
                    if (forChange != -1) {
                        if (data != null && data?.ttsSentence != null) {
                            targetProgress(forChange, !progressFirstTarget)
                            if (progressFirstTarget) {
                                progressFirstTarget = false
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * True when the closed ranges A to B and C to D overlap; for example 1 to 3 and 3 to 5 overlap
     * at 3.
     */
    fun hasIntersection(A: Double, B: Double, C: Double, D: Double): Boolean {
        return A <= D && C <= B
    }


    /**
     * Smooth scroller that takes 1.5 times the default time, at most 1000 ms, and always puts the
     * target row at the top.
     */
    class CaptionScroller(val context: Context) : LinearSmoothScroller(context) {

        /**
         * 42 dp in pixels, added below the top for every target except the first row, which stays
         * aligned to the top.
         */
        val offset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 42f, context.resources.displayMetrics
        ).toInt()

        //减速刹车机制
        override fun calculateTimeForScrolling(dx: Int): Int =
            (super.calculateTimeForScrolling(dx) * 1.5f).toInt().coerceAtMost(1000)

        //滚到目标位置
        override fun calculateDtToFit(
            viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int
        ): Int = super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, SNAP_TO_START) +
                if (targetPosition == 0) 0 else offset

        /**
         * Forcing SNAP_TO_START matches the calculateDtToFit override, which ignores the
         * preference passed to it.
         */
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START

    }

}
