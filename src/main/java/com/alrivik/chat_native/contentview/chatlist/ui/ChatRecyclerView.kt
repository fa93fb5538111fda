/*
 * A RecyclerView for the chat list that hands touch, draw and layout events to the chat view
 * models and a ChatScrollManager. After each layout it checks the last visible item with the
 * scroll manager, runs a second layout when that call returns true, and then updates the scroll
 * state from the layout result. When the list is at the bottom, each measure pass records whether
 * it can scroll at all. setScrollManager must be called before the first measure or layout,
 * because those steps read the lateinit manager.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.contentview.ChatContentModel
import com.alrivik.chat_native.contentview.chatlist.ChatScrollManager
import com.alrivik.chat_native.contentview.chatlist.ChatTouchListener
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel
import viewmodelkey.ChatViewModelKey
import viewmodelkey.lazyViewModel

/**
 * 聊天列表使用的定制化 RecyclerView
 */
@SuppressLint("ViewConstructor")
class ChatRecyclerView(context: Context, val nativeViewModel: ChatContentModel): RecyclerView(context) {

    /**
     * Set only through setScrollManager; measure, layout and updateScrollStatus throw if they run
     * before that call, since Kotlin lateinit fails on any read before it is set.
     */
    private lateinit var scrollManager: ChatScrollManager

    private val chatListVM: SingleSessionChatListViewModel by
    nativeViewModel.lazyViewModel(ChatViewModelKey.ChatList.key())


    /**
     * The layout manager is cast on first use and then cached, so a layout manager that is not a
     * LinearLayoutManager fails here, and a manager set later is never picked up.
     */
    private val chatLayoutManager : Lazy<LinearLayoutManager> = lazy {
        layoutManager as LinearLayoutManager
    }


    /**
     * Sees every event before normal dispatch, including events a child or an interceptor would
     * later consume; its result does not change dispatch.
     */
    var customDispatchTouchListener : ChatTouchListener? = null



    private var lastScrollFlag : Boolean = false

    /**
     * When set, the next layout sends the pending scroll instead of the usual state check, then
     * clears this flag.
     */
    var needChangeScrollStatePending = false

    /**
     * A pending scroll takes priority over everything else. Otherwise onPayloadChanged runs
     * whenever the new status is true, or when it falls from true to false. Only false after false
     * reaches recheckBottomState; for example last=false and new=false gives a recheck.
     */
    private fun updateScrollStatus(newStatus: Boolean) {
        if (needChangeScrollStatePending) {
            needChangeScrollStatePending = false
            scrollManager.dispatchPendingScroll()
        } else if (newStatus != lastScrollFlag || newStatus) {
            scrollManager.onPayloadChanged(BottomSideMarker)
        } else {
            scrollManager.recheckBottomState()
        }
        lastScrollFlag = newStatus
    }



    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Runs after the children are drawn, so the view model sees each finished frame.
        this.chatListVM.onDraw()
    }



    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        customDispatchTouchListener?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val visibleEdge = chatLayout.findLastVisibleItemPosition()
        if  (visibleEdge != -1) {
            var invalidChildItem = false
            val lastVisibleChild = chatLayout.findViewByPosition(visibleEdge)
            if (lastVisibleChild != null) {
                // A true result marks the last visible child as out of place, so a second layout
                // pass follows.
                if  (scrollManager.scrollToQuestion(lastVisibleChild)) {
                    invalidChildItem = true
                }
            }
            if (invalidChildItem) {
                // 再进行一次布局
                super.onLayout(changed, l, t, r, b)
                // After the extra pass the status is given as false, not as the original changed
                // flag.
                updateScrollStatus(false)
                return
            }
        }
        updateScrollStatus(changed)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        if (scrollManager.chatScrollVM.isAtBottom()) {
            val canScroll = canScrollVertically(1) || canScrollVertically(-1)
            // This is true when the content fits and the list cannot scroll either way.
            scrollManager.chatScrollVM.setScrolling(!canScroll)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        e?.let {
            chatListVM.handleTouchEvent(it)
        }
        return super.onTouchEvent(e)
    }

    /**
     * Because super is never called, a child taking focus does not make the list scroll that child
     * into view.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        // 不调用 super，忽略子 View 的焦点请求
    }


    fun setScrollManager(scrollManager: ChatScrollManager) {
        this.scrollManager = scrollManager
    }

    private val chatLayout : LinearLayoutManager
        get() {
            return chatLayoutManager.value
        }
}
