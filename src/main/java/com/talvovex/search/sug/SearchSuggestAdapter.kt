/*
 * Shows search suggestions in a RecyclerView as user rows or text rows. setData swaps in the list,
 * the query and a click callback, then rebinds every row; getItemViewType and onCreateViewHolder
 * pair each item with a holder, and onBindViewHolder binds it and wires the click. Only text
 * suggestions react to clicks: they notify the state listener, report the click if the item has an
 * id, then invoke the callback.
 */
package com.talvovex.search.sug

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvovex.search.SearchStateListener
import com.talvovex.search.SearchStatTracker
import com.talvovex.search.result.card.ASSearchUserItemView
import com.bririlin.kmp_ai_studio.search.bean.SuggestItem

class SearchSuggestAdapter(
    private val listener: SearchStateListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced whole by setData; positions index straight into it.
     */
    private var items: List<SuggestItem> = emptyList()
    /**
     * Query from the latest setData, passed to every row's bind and to the click callback.
     */
    private var query = ""
    override fun getItemViewType(position: Int): Int {
        // Creators get the user row; every other kind is shown as a text row, the same fallback
        // onCreateViewHolder takes.
        return when (items[position]) {
            is SuggestItem.ArticleSuggestItem -> SearchSuggestType.NORMAL.value
            is SuggestItem.UserSuggestItem -> SearchSuggestType.USER.value
            else -> SearchSuggestType.NORMAL.value
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<SuggestItem>, query: String, onArticleClick: (String) -> Unit) {
        items = data
        this.query = query
        this.articleClickListener = onArticleClick
        // Every row is rebound because each one also receives the new query.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull turns a stale position into null, which every holder's bind ignores and
        // handleItemClick treats as a no-op.
        val item = items.getOrNull(position)
        // The unchecked cast holds because onCreateViewHolder only returns ArticleViewHolder or
        // UserViewHolder.
        val vh = holder as SearchSuggestViewHolder<SuggestItem>
        vh.bind(item, query)
        vh.itemView.setOnClickListener {
            handleItemClick(item, this, position, it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val context = parent.context

        return when (viewType) {
            SearchSuggestType.USER.value -> {
                val view = SugUserItemView(context)
                UserViewHolder(view)
            }

            SearchSuggestType.NORMAL.value -> {
                val view = SugArticleItemView(context)
                ArticleViewHolder(view)
            }

            else -> {
                val view = SugArticleItemView(context)
                ArticleViewHolder(view)
            }
        }
    }

    private var articleClickListener: ((String) -> Unit)? = null

    companion object {
        /**
         * Lives in the companion, so it reaches the adapter's private fields through the adapter
         * argument.
         */
        private fun handleItemClick(
            item: SuggestItem?,
            adapter: SearchSuggestAdapter,
            position: Int,
            view: View
        ) {
            when (item) {
                is SuggestItem.ArticleSuggestItem -> {
                    adapter.listener?.onSearchError(1, item.id)
                    item.id?.let {
                        // 输入联想词点击上报
                        SearchStatTracker.onSuggestionClick(position, it)
                    }
                    // The callback gets the query from the last setData, not any field of the
                    // clicked item.
                    adapter.articleClickListener?.invoke(adapter.query)
                }

                else -> {}
            }
        }
    }

    inner class ArticleViewHolder(private val v: SugArticleItemView) :
        SearchSuggestViewHolder<SuggestItem.ArticleSuggestItem>(v) {
        override fun bind(item: SuggestItem?, query: String) {
            if (item is SuggestItem.ArticleSuggestItem) {
                v.bindData(item, query)
            }
        }
    }

    inner class UserViewHolder(private val v: SugUserItemView) :
        SearchSuggestViewHolder<SuggestItem.UserSuggestItem>(v) {
        override fun bind(item: SuggestItem?, query: String) {
            if (item is SuggestItem.UserSuggestItem) {
                v.bind(item.userInfo)
            }
        }
    }
}
