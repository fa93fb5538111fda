/*
 * RecyclerView adapter that shows a fixed list of ImageSugItem suggestions, one inflated
 * chat_ai_file_sug_item row per item, and passes taps to a single callback. Each bind hides the
 * icon, sets the text at weight 500 and picks one of two row styles from the item's url. The
 * gradient style also reports a display through the context's file menu. The list is taken at
 * construction and never replaced here, so the item count is always its size.
 */
package com.alrivik.chat_native.input.brarelor.component.file

import app.brarelor.listener.AiChatInputBar
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem
import com.alrivik.chat_native.contentview.chatlist.ui.ChatGradientTextView
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtil
import app.chat.util.setFontWeight

class FileSuggestionAdapter(
    private val items: List<ImageSugItem>,
    private val brareLorContext: AiChatInputBar
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, so taps before then do nothing; passing null
     * turns handling off again.
     */
    private var onItemClick: ((ImageSugItem) -> Unit)? = null

    // Intentionally a no-op.
    fun setLoadingState(loading: Boolean) {
    }

    inner class FileSuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val wordView: ChatGradientTextView = itemView.findViewById(R.id.tv_word)
        val goIcon: ImageView = itemView.findViewById(R.id.iv_go)
    }

    override fun getItemCount(): Int = items.size

    fun setOnItemClickListener(listener: ((ImageSugItem) -> Unit)?) {
        this.onItemClick = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates FileSuggestionViewHolder and no
        // other view types are declared.
        val fileHolder = holder as FileSuggestionViewHolder
        val item = items[position]

        fileHolder.iconView.visibility = View.GONE
        // A null text is shown as an empty string.
        fileHolder.wordView.text = item?.text ?: ""
        setFontWeight(fileHolder.wordView, 500)

        fileHolder.goIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_file_rec_go.png"))

        // Only links containing "deeplink" get the blue gradient. The suggestion display is reported here on
        // every bind, including rebinds while scrolling, not on tap.
        if (item?.url?.contains("deeplink") == true) {
            fileHolder.goIcon.setColorFilter(Color.parseColor("#0D52FF"))
            fileHolder.wordView.enableGradient = true
            fileHolder.wordView.gradientColors = intArrayOf(Color.parseColor("#00AAFF"), Color.parseColor("#0048FF"))
            brareLorContext.getFileMenuValue()?.reportSugQueryDisplay(item.text ?: "")
        } else {
            // This branch resets the color filter, gradient and text color because recycled rows
            // may still carry the deeplink styling.
            fileHolder.goIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
            fileHolder.wordView.enableGradient = false
            fileHolder.wordView.setTextColor(ResourceUtil.getColor("Text_Black"))
        }

        fileHolder.itemView.background =
            ResourceUtil.buildBackground(
                ResourceUtil.getColor("Line"),
                DimenUtil.dp(1f),
                ResourceUtil.getColor("Icon_White"),
                ResourceUtil.getColor("Icon_White"),
                DimenUtil.dp(8f)
            )

        // A new listener is set on each bind and captures that bind's item, so a recycled row
        // reports the item it shows now. onItemClick is read at tap time, so a later listener
        // change also applies to rows already bound.
        fileHolder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chat_ai_file_sug_item, parent, false)
        return FileSuggestionViewHolder(view)
    }
}
