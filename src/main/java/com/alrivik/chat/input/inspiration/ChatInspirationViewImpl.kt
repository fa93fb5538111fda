package com.alrivik.chat.input.inspiration

import android.annotation.SuppressLint
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.theme.ThemeType
import kotlinx.coroutines.launch
import study.edit.view.CombinedView
import util.DimenUtil
import java.lang.ref.WeakReference

/**
 * The inspiration prompts of a chat window as a list over the input bar; shown only while the page
 * has sent prompts. A tap on a prompt goes to the presenter's content flow.
 */
@SuppressLint("ViewConstructor")
class ChatInspirationViewImpl(windowContext: ChatWindowContext) :
    FrameLayout(windowContext.context), CombinedView {

    private val list = RecyclerView(context)
    private var adapter: ReplyListViewAdapter? = null

    init {
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list.addItemDecoration(VerticalSpaceItemDecoration(DimenUtil.dpToPx(8f)))
        list.itemAnimator = null
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        visibility = GONE
        windowContext.themeManager.registerThemeChange(true, WeakReference(this))
    }

    /** Shows the presenter's prompts, following each change of its list. */
    @SuppressLint("NotifyDataSetChanged")
    fun bind(presenter: InspirationPresenter) {
        val replyAdapter = ReplyListViewAdapter(presenter)
        adapter = replyAdapter
        list.adapter = replyAdapter
        presenter.scope.launch {
            presenter.items.collect { items ->
                replyAdapter.setItems(items)
                replyAdapter.notifyDataSetChanged()
                visibility = if (items.isEmpty()) GONE else VISIBLE
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onThemeTypeChanged(themeType: ThemeType) {
        // Rebinding lets the rows pick up the new theme's colors.
        adapter?.notifyDataSetChanged()
    }
}
