/*
 * Shows a list of EmojiItem entries, one ImageView per item, with height and side padding taken
 * from setItemSize. The owner supplies the list through setEmojis and the tap target through
 * setClickListener. A tap first hands the emoji to the listener, then logs a click event chosen by
 * the source string given to the constructor. The count stays 0 until a list is set.
 */
package com.norveza.platform.widgets.emoji

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.service.api.EventService
import locator.ServiceLocator
import java.util.HashMap

/**
 * from picks which analytics event a tap logs; any value other than the three handled below logs
 * nothing.
 */
class EmojiAdapter(@EmojiFrom private val from: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var emojis: List<EmojiItem>? = null
    private var itemHeight = 0
    private var itemPadding = 0
    private var clickListener: EmojiPageView.OperationListener? = null
    override fun getItemCount(): Int {
        return if (emojis == null) 0 else emojis!!.size
    }

    fun setItemSize(height: Int, padding: Int) {
        itemHeight = height
        itemPadding = padding
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmojiViewHolder) {
            // The unwrap relies on getItemCount returning 0 while the list is null, so binding
            // only happens after setEmojis.
            val emoji = emojis!![position]
            val drawable = emoji.getDrawable()
            val imageView = holder.imageView
            val layoutParams = imageView.layoutParams
            // This replaces the WRAP_CONTENT height from onCreateViewHolder on every bind; before
            // setItemSize runs, itemHeight is 0.
            layoutParams.height = itemHeight
            imageView.setPadding(itemPadding, 0, itemPadding, 0)
            EmojiManager.getInstance().applyColorFilter(drawable)
            imageView.setImageDrawable(drawable)
            // The listener field is read at tap time, not bind time, so a listener set after
            // binding still gets taps; with none set, a tap does nothing.
            imageView.setOnClickListener { v ->
                if (clickListener != null) {
                    clickListener!!.onItemClicked(emoji)
                    when (from) {
                        "EMOJI_FROM_DEFAULT", "EMOJI_FROM_RECENT" -> {
                            // Default and recent share one event and are told apart only by
                            // is_latest_emoji: "1" for the recent source, "0" for the default.
                            val isFromRecently = TextUtils.equals(from, "EMOJI_FROM_RECENT")
                            ServiceLocator.get(EventService::class.java).trackClick(
                                "page_virtual",
                                "page_virtual",
                                "page_virtual_basic_emoji_wnd_emoji_clk",
                                HashMap<String, String>().apply {
                                    put("is_latest_emoji", if (isFromRecently) "1" else "0")
                                }
                            )
                        }
                        "EMOJI_FROM_FREQUENT" -> {
                            ServiceLocator.get(EventService::class.java).trackClick(
                                "page_post_comment_wnd", "page_post_comment_wnd",
                                "page_post_comment_wnd_favorate_emoji_clk",
                                HashMap<String, String>().apply {
                                    put("favorate_emoji_from", "")
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The bare ImageView is the whole item view, so the holder needs no inflated layout.
        val imageView = ImageView(parent.context)
        imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        return EmojiViewHolder(imageView)
    }

    fun setEmojis(emojis: List<EmojiItem>) {
        this.emojis = emojis
    }

    fun setClickListener(clickListener: EmojiPageView.OperationListener?) {
        this.clickListener = clickListener
    }

    inner class EmojiViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    @Retention(AnnotationRetention.SOURCE)
    annotation class EmojiFrom
}
