/*
 * Shows a centred, pill-shaped "view all N replies" button under a reply. bind stores the post and
 * reply and sets the text. A click tracks the event and passes the reply to openDetail. onRefresh
 * sends an exposure event at most once per attach, because onAttachedToWindow clears the exposed
 * flag. Skin listening is registered on attach, where the skin is also applied, and removed on
 * detach.
 */
package com.norveza.platform.community.quark.post.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import locator.ServiceLocator
import background.RoundBackground
import b60.SkinAware
import app.service.api.EventService
import java.util.HashMap

/**
 * 查看更多回复的入口
 *
 */
class MoreReplyEntryView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), SkinAware, DetailWidgetListener {
    private var postInfo: PostInfo? = null
    private var replyInfo: ReplyInfo? = null

    /**
     * Receives the ReplyInfo given to the latest bind call.
     */
    var openDetail: ((ReplyInfo) -> Unit)? = null
        set(value) {
            field = value
        }


    /**
     * Limits the exposure event to one per attachment to a window.
     */
    private var exposed = false

    init {
        val padding = DpUtils.dpToPx(10f)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(11f).toFloat())
        setPadding(padding, 0, padding, 0)
        gravity = Gravity.CENTER


        // Fixed layout: 24dp tall, wrapping its width, with the left margin indenting it 92dp.
        setLayoutParams(
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DpUtils.dpToPx(24f)).apply {
                leftMargin = DpUtils.dpToPx(92f)
                topMargin = DpUtils.dpToPx(8f)
            }
        )

        setOnClickListener {
            // The click is handled only when ClickUtils.isFastClick() returns true and a reply has
            // been bound.
            if (ClickUtils.isFastClick()) {
                val replyInfo = replyInfo
                if (replyInfo != null) {
                    val postInfo = postInfo
                    val params = HashMap<String, String>()
                    // Without a bound post the click event is still sent, just with an empty
                    // parameter map, and topic_id is added only when the post has a first topic.
                    if (postInfo != null) {
                        postInfo.firstTopic?.let {
                            params.put("topic_id", it.topicId)
                        }
                        params.put("post_id", postInfo.postId)
                        params.put("post_type", postInfo.postType.toString())
                    }

                    ServiceLocator.getService(EventService::class.java).trackClick(
                        "page_post",
                        "page_post",
                        "more_reply_btn_clk",
                        params
                    )

                    openDetail?.invoke(replyInfo)
                }
            }
        }
    }

    /**
     * Called through DetailWidgetListener. The first call after each attach sends the exposure,
     * and later calls do nothing until the view is attached again.
     */
    override fun onRefresh() {
        if (!exposed) {
            // 曝光
            val postInfo = postInfo
            val params = HashMap<String, String>()
            if (postInfo != null) {
                postInfo.firstTopic?.let {
                    params.put("topic_id", it.topicId)
                }
                // Unlike the click event, the exposure event carries no post_type.
                params.put("post_id", postInfo.postId)
            }
            ServiceLocator.getService(EventService::class.java).trackExposure(
                "page_post",
                "page_post",
                "page_post_more_reply_btn_expsoe",
                params
            )
            exposed = true
        }
    }

    fun bind(postInfo: PostInfo?, replyInfo: ReplyInfo) {
        this.postInfo = postInfo
        this.replyInfo = replyInfo
        // The shown count comes from replyInfo.replyNum.
        text = "查看全部 ${replyInfo.replyNum} 条回复"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        applySkin()
        // Clearing the flag here lets a reattached view, for example one that scrolled back into
        // view, report its exposure again.
        exposed = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * Recolours the text and rebuilds the 12dp rounded background from the current skin colours.
     */
    override fun applySkin() {
        setTextColor(ContextCompat.getColor(context, R.color.CO2))

        val backgroundColor = ContextCompat.getColor(context, R.color.CO30)
        setBackground(RoundBackground.create(backgroundColor, DpUtils.dpToPx(12f)))
    }

}
