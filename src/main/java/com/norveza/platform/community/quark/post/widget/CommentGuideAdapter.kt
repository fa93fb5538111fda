/*
 * Shows suggested comment texts as tappable rounded chips for a BookCommentGuideView and turns a
 * tap into a comment. replaceContents swaps the whole list and rebinds it. Each chip's click
 * listener reads the guide view's post, book and stat fields at tap time. A tap reports a click
 * event and clears the floating animation. It then either publishes the text at once or opens the
 * comment input prefilled with it, depending on a config flag, and the guide view is then closed
 * or restored.
 */
package com.norveza.platform.community.quark.post.widget

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bravadex.android.templates.data.Books
import com.bririlin.browser.R
import com.norveza.platform.community.quark.comment.CommentActionCallback
import com.norveza.platform.community.quark.comment.CommentPublisher
import com.norveza.platform.community.quark.utils.openCommentInput
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.emoji.EmojiTextView
import app.service.api.EventService
import app.config3.ConfigReader
import locator.ServiceLocator

class CommentGuideAdapter(private val guideView: BookCommentGuideView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list owned by the adapter and changed only through replaceContents, so the item
     * count and the bound text stay in step.
     */
    private val contents = mutableListOf<String>()

    /**
     * Builds each chip in code with 13dp text, 4dp start and 10dp end padding, wrapping width and
     * a fixed 30dp height. The click listener is attached once here and reads the text from the
     * view itself, so it always uses what onBindViewHolder last set.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GuideViewHolder(EmojiTextView(parent.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            gravity = Gravity.CENTER_VERTICAL
            val padding = DpUtils.dip2px(10)
            val paddingStart = DpUtils.dip2px(4)
            setPadding(paddingStart, 0, padding, 0)
            setOnClickListener(CommentGuideClickListener(this, this@CommentGuideAdapter))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DpUtils.dip2px(30)
            )
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).apply {
            // Text colour and the 8dp round-rect background are applied on every bind, not when
            // the view is created.
            text = contents[position]
            setTextColor(ContextCompat.getColor(context, R.color.CO2_2))
            val backgroundColor = ContextCompat.getColor(context, R.color.CO30)
            val radius = DpUtils.dip2px(8)
            background = SkinHelper.createRoundRectDrawable(backgroundColor, radius, radius, radius, radius)
        }
    }

    override fun getItemCount() = contents.size

    fun replaceContents(newContents: List<String>) {
        // The elements are copied in, so later changes to the caller's list do not reach the
        // adapter; notifyDataSetChanged then rebinds every visible chip.
        contents.clear()
        contents.addAll(newContents)
        notifyDataSetChanged()
    }

    /** view holder 实现 **/
    private class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class CommentGuideClickListener(
        private val emojiView: EmojiTextView,
        private val adapter: CommentGuideAdapter
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val guideView = adapter.guideView
            val postInfo = guideView.postInfo
            val statPage = guideView.statPage
            val bookInfo: Books? = guideView.bookInfo
            val bookName = bookInfo?.bookName
            val content: String = emojiView.text.toString()
            val statCustomParams = guideView.statCustomParams
            // The click is tracked only when a post is attached. Caller-supplied stat params go in
            // first, so the fixed post_id, book_name and comment_txt keys replace any entries with
            // the same names.
            if (postInfo != null) {
                val customMap = hashMapOf<String, String?>()
                statCustomParams?.run(customMap::putAll)
                customMap["post_id"] = postInfo.postId
                customMap["book_name"] = bookName
                customMap["comment_txt"] = content
                ServiceLocator.getService(EventService::class.java)
                    .trackClick(statPage, statPage, "${statPage}_comment_guide_bubble_clk", customMap)
            }
            guideView.clearFloatAnimView()

            // Post and book are read again after the animation is cleared; if either is missing,
            // the tap ends here and nothing is sent.
            val currentPostInfo = guideView.postInfo
            if (currentPostInfo != null) {
                val currentBookInfo = guideView.bookInfo
                if (currentBookInfo != null) {
                    val fromPage = guideView.statPage ?: ""
                    // A single linked book needs no title prefix
                    val text: CharSequence = if ((currentPostInfo.bookList?.size ?: 0) == 1) {
                        emojiView.text
                    } else {
                        "《${currentBookInfo.bookName}》${emojiView.text}"
                    }
                    // With the flag on (default true), the text is sent directly: start, cancel
                    // and login failure restore the guide view, and only success closes it. With
                    // the flag off, the input box opens prefilled with the same text and the guide
                    // closes at once.
                    if (ConfigReader.getBoolean("bookCommentDirectSend", true)) {
                        CommentPublisher(guideView.context, currentPostInfo, text.toString(), fromPage).apply {
                            listener = object : CommentActionCallback {
                                override fun onStart() {
                                    adapter.guideView.restoreGuideView()
                                }
                                override fun onCancel() {
                                    adapter.guideView.restoreGuideView()
                                }
                                override fun onLoginFail() {
                                    adapter.guideView.restoreGuideView()
                                }
                                override fun onSuccess() {
                                    adapter.guideView.closeGuideView()
                                }
                            }
                        }.submit()
                    } else {
                        openCommentInput(
                            currentPostInfo,
                            statPage = fromPage,
                            map = mapOf("inputContent" to text.toString()),
                            fromBubble = 1,
                            statCustomParams = guideView.statCustomParams
                        )
                        guideView.closeGuideView()
                    }
                }
            }
        }
    }
}
