/*
 * Backs a RecyclerView list of chat session history built from SessionItem2 entries: session rows,
 * time labels, an empty placeholder and a trailing loading or failed row. Callers replace the
 * whole list with setItems or clearItems, then adjust its tail with showLoadingItem,
 * showLoadFailed and updateEmptyState, which keep at most one loading or empty item at the end.
 * Each item subclass maps to a view type constant, which picks the layout and holder; binding
 * casts the item back and skips it on a mismatch. selectSession moves a single highlight between
 * rows by index, and a separate id set lets callers skip duplicate sessions while appending.
 */
package com.alrivik.chat_native.slide.session

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.util.hide
import app.chat.util.show
import viewutil.showIf
import com.bririlin.browser.R
import com.alrivik.chat_native.ChatContext
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class SessionHistoryAdapter(
    private val chatContext: ChatContext
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<SessionItem2> = mutableListOf()
    /**
     * Filled only through addSessionId and emptied only by setItems; it is not derived from items,
     * so containsSession reflects just the ids callers have added.
     */
    private val sessionIds: HashSet<String> = HashSet()
    /**
     * Position in items of the highlighted row, or -1 when there is none; setItems and clearItems
     * reset it because they rebuild the list and old positions no longer apply.
     */
    private var selectedIndex = -1
    private var actionListener: SessionActionListener? = null

    override fun getItemCount(): Int {
        return getItems().size
    }

    /**
     * The when is exhaustive over the sealed class, so adding a SessionItem2 subclass will not
     * compile until it gets a view type here.
     */
    override fun getItemViewType(position: Int): Int {
        val sessionItem2 = getItems()[position]
        return when(sessionItem2) {
            is SessionItem2.SessionRowItem -> {
                ITEM_TYPE_SESSION
            }
            is SessionItem2.TimeItem -> {
                ITEM_TYPE_TIME
            }
            is SessionItem2.EmptyItem -> {
                ITEM_TYPE_EMPTY
            }
            is SessionItem2.LoadingItem -> {
                ITEM_TYPE_LOADING
            }
        }
    }

    fun getItems(): List<SessionItem2>{
        return items
    }

    /**
     * Does nothing unless the last item is a loading item; that item is marked failed in place,
     * and only its row is rebound, so the holder hides the bar and shows the failure text.
     */
    fun showLoadFailed() {
        val lastItem = getItems().lastOrNull()
        if (lastItem is SessionItem2.LoadingItem) {
            lastItem.failed = true
            notifyItemChanged(getItems().size - 1)
        }
    }

    /**
     * Adds the elements of newData to the adapter's own list, so later changes to the caller's
     * list do not reach items; the selection and id set are cleared because both describe the
     * previous content.
     */
    fun setItems(newData: List<SessionItem2>) {
        selectedIndex = -1
        sessionIds.clear()
        items.clear()
        items += newData
        notifyDataSetChanged()
    }

    fun updateEmptyState(showEmpty: Boolean) {
        val lastItem = getItems().lastOrNull()
        if (lastItem is SessionItem2.LoadingItem) {
            items.removeAt(getItems().size - 1)
            // After removeAt, size equals the removed index: with 5 items, index 4 is removed,
            // size becomes 4, and notifyItemRemoved(4) reports the right position.
            notifyItemRemoved(getItems().size)
        }
        // The placeholder is added only when nothing is left after the loader is dropped; if rows
        // are present, showEmpty has no effect.
        if (showEmpty && getItems().isEmpty()) {
            items+= SessionItem2.EmptyItem()
            notifyItemInserted(getItems().size - 1)
        }
    }

    /**
     * Keeps exactly one loading item at the end: an empty placeholder at the tail is swapped out
     * first, and if a loader is already last the method returns without adding a second one.
     */
    fun showLoadingItem() {
        val lastItem = getItems().lastOrNull()
        if (lastItem is SessionItem2.EmptyItem) {
            items.removeAt(getItems().size - 1)
            notifyItemRemoved(getItems().size)
        }

        if (getItems().lastOrNull() is SessionItem2.LoadingItem) {
            return
        }

        items += SessionItem2.LoadingItem()
        notifyItemInserted(getItems().size - 1)
    }

    /**
     * Clears the previous highlight, then highlights the row whose id matches, or the first
     * session row when sessionId is null; if no row matches, selectedIndex stays -1 and nothing is
     * highlighted.
     */
    fun selectSession(sessionId: String?) {
        if (selectedIndex != -1) {
            val sessionItem2 = getItems()[selectedIndex]
            if (sessionItem2 is SessionItem2.SessionRowItem) {
                sessionItem2.highlighted = false
            }
            notifyItemChanged(selectedIndex)
        }
        selectedIndex = if (sessionId == null) {
            items.indexOfFirst { item ->
                item is SessionItem2.SessionRowItem
            }
        } else {
            items.indexOfFirst { item ->
                item is SessionItem2.SessionRowItem && item.sessionData.sessionId == sessionId
            }
        }
        if (selectedIndex == -1) {
            return
        }
        val value = getItems()[selectedIndex]
        if (value is SessionItem2.SessionRowItem) {
            // Setting timestamp to 0 hides the unread dot, since SessionViewHolder shows it only
            // when timestamp is above 0.
            value.timestamp = 0
            value.highlighted = true
        }
        notifyItemChanged(selectedIndex)
    }

    fun clearItems() {
        items.clear()
        items.add(SessionItem2.EmptyItem())
        selectedIndex = -1
        notifyDataSetChanged()
    }

    /**
     * Each holder binds only when the item at the position has the matching subclass;
     * EmptyViewHolder has nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SessionViewHolder) {
            val rowItem = getItems()[position] as? SessionItem2.SessionRowItem ?: return
            holder.bind(rowItem, actionListener)
        } else if (holder is TimeViewHolder) {
            val timeItem = getItems()[position] as? SessionItem2.TimeItem ?: return
            holder.bind(timeItem)
        } else if (holder is LoadingViewHolder) {
            val loadingItem = getItems()[position] as? SessionItem2.LoadingItem ?: return
            holder.bind(loadingItem)
        }
    }

    /**
     * Layouts are inflated with attachToRoot false because RecyclerView attaches item views
     * itself; an unknown view type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ITEM_TYPE_SESSION -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_history_session_item,parent,false)
                return SessionViewHolder(view)
            }
            ITEM_TYPE_TIME -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_history_time_item,parent,false)
                return TimeViewHolder(view)
            }
            ITEM_TYPE_EMPTY -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_history_empty_item,parent,false)
                val viewHolder = EmptyViewHolder(view)
                val image: ImageView = view.findViewById(R.id.empty_image)
                val text: TextView = view.findViewById(R.id.empty_text)
                return viewHolder
            }
            ITEM_TYPE_LOADING->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_history_loading_item,parent,false)
                return LoadingViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    fun setActionListener(listener: SessionActionListener) {
        actionListener = listener
    }

    /**
     * HashSet.add returns true only the first time an id is added, so a false result tells the
     * caller the session is already listed.
     */
    fun addSessionId(sessionId: String): Boolean {
        return sessionIds.add(sessionId)
    }

    fun containsSession(sessionId: String): Boolean = sessionIds.contains(sessionId)

    class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val timeText: TextView = itemView.findViewById(R.id.item_history_time_tv)

        // The label text and its Text_Grey2 color are both set on every bind.
        fun bind(data: SessionItem2.TimeItem) {
            timeText.text = data.text
            timeText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        }
    }
    
    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val loadingText: TextView = itemView.findViewById(R.id.loading_text)
        private val loadingBar: ProgressBar = itemView.findViewById(R.id.loading_bar)

        /**
         * The failed flag switches both the progress bar visibility and the text between the
         * loading and failure states; the bar tint matches the text color.
         */
        fun bind(data: SessionItem2.LoadingItem) {
            if (data.failed) {
                loadingBar.hide()
            } else {
                loadingBar.show()
            }
            loadingText.text = if (data.failed)  "加载失败，请稍后重试" else "加载中"
            loadingText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            loadingBar.indeterminateTintList =  ColorStateList.valueOf(ResourceUtil.getColor("Text_Grey2"))
        }
    }

    class SessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleText: TextView = itemView.findViewById(R.id.item_history_tv)
        private val unreadDot = itemView.findViewById<View>(R.id.item_history_unread_point)
        private val itemContainer = itemView.findViewById<ViewGroup>(R.id.item_history_cl)
        /**
         * Built on the same itemView, so it binds the file resource badges inside this row.
         */
        private val badgeBinder = FileResourceViewHolder(itemView)
        init {
            // The unread dot background is created once per holder: an oval in the Icon_Blue
            // color, sized by DimenUtil.getDimen(8f) on each side.
            val unreadDotBgDrawable = GradientDrawable()
            unreadDotBgDrawable.shape = GradientDrawable.OVAL
            unreadDotBgDrawable.setColor(ResourceUtil.getColor("Icon_Blue"))
            unreadDotBgDrawable.setSize(
                DimenUtil.getDimen(8f),
                DimenUtil.getDimen(8f)
            )
            unreadDot.background = unreadDotBgDrawable
        }

        /**
         * Background, font weight and dot visibility are set in both branches because holders are
         * recycled and would otherwise keep the previous row's appearance.
         */
        fun bind(data: SessionItem2.SessionRowItem, listener: SessionActionListener?) {
            titleText.text = data.title
            if (data.highlighted) {
                val radius = DimenUtil.getDimen(12)
                itemContainer.background = ResourceUtil.getRoundBackground(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey"))
                // setFontVariationSettings exists only from API 28, so on older devices a
                // highlighted row differs only by its rounded grey background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    titleText.setFontVariationSettings("'wght' 600")
                }
            } else {
                itemContainer.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    titleText.setFontVariationSettings("'wght' 400")
                }
            }

            unreadDot.showIf {
                data.timestamp > 0
            }

            titleText.setTextColor(ResourceUtil.getColor("Text_Black"))

            badgeBinder.bind(data.sessionData.qcSession.fileResources)

            // onBind is called on every bind; the click listeners are then set again so that they
            // capture this row's data and not the data of a previously bound row.
            listener?.onBind(data)
            listener?.let {
                itemView.setOnClickListener {
                    listener.onItemClick(data)
                }
                itemView.setOnLongClickListener {
                    // The value returned by onItemLongPress becomes the long-click result, which
                    // tells the view whether the press was consumed.
                    listener.onItemLongPress(itemView, data)
                }
            }
        }
    }

    /**
     * The view type ids are returned by getItemViewType and matched in onCreateViewHolder; they
     * only need to be distinct.
     */
    companion object {
        private const val ITEM_TYPE_SESSION = 1
        private const val ITEM_TYPE_TIME = 2
        private const val ITEM_TYPE_EMPTY = 3
        private const val ITEM_TYPE_LOADING = 4
    }
}
