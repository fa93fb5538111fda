/*
 * A follow/unfollow pill button for one target user, whose label, colors and visibility come from
 * an integer follow status where 1 and 3 count as followed. Callers push state through
 * updateStatus, which stores the user ids and status, redraws the label and style, and subscribes
 * to FollowEventDispatcher once the view is attached. Status events from the dispatcher re-enter
 * through onFollowStatusChanged, so other widgets showing the same user stay in step. A click
 * hands the stored ids and status to FollowPresenter, which asks to unfollow a followed user or
 * follows an unfollowed one. The subscription is added on attach and removed on detach.
 */
package com.norveza.platform.community.quark.post.widgets.follow

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.utils.isCurrentUser
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.DrawableUtils2
import com.norveza.platform.skin.SkinHelper
import comment.CommentActionListener
import followevent.FollowEventDispatcher

/**
 * 关注/取消关注按钮
 */
class FollowWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), CommentActionListener {

    /**
     * Follow status carried by the bound data; on attach, replyInfo's value is used before
     * postInfo's.
     */
    var postInfo: PostInfo? = null
    var replyInfo: ReplyInfo? = null

    private val presenter = FollowPresenter(context)
    /**
     * Receives true when the status read 1 or 3 at click time, evaluated after the presenter call
     * returns.
     */
    var onClickCallback: ((isFollowed: Boolean) -> Unit)? = null

    private var userId: String? = null
    private var quarkId: String? = null
    /**
     * 0 and any value other than 1 or 3 show the "关注" label and the unfollowed style.
     */
    private var followStatus: Int = 0

    /**
     * Only 1 selects the lighter unfollowed palette; every other value uses the CO10_50 stroke on
     * a CO9 fill.
     */
    var style = 2

    // 标记：是否已经订阅了事件
    private var subscribed = false

    init {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setPadding(
            DpUtils.dpToPx(12f),
            0,
            DpUtils.dpToPx(12f),
            0
        )

        setOnClickListener {
            // Status 1 (followed) and 3 (mutual) both go to the unfollow dialog; anything else
            // starts a follow.
            if (followStatus == 1 || followStatus == 3) {
                presenter.showUnfollowDialog(postInfo, userId, quarkId, followStatus, null)
            } else {
                presenter.follow(
                    SkinHelper.unwrapSkinContext(this@FollowWidget.context),
                    userId,
                    quarkId,
                    followStatus,
                    null
                )
            }
            onClickCallback?.invoke(followStatus == 1 || followStatus == 3)
        }
    }

    // 按需订阅事件
    private fun subscribeIfNeeded() {
        // Three guards: register at most once per attach, never without a target user, and never
        // for the signed-in user's own id.
        if (subscribed) return
        if (userId.isNullOrEmpty()) return // 没有用户ID就不订阅
        if (isCurrentUser(userId)) return
        subscribed = true
        FollowEventDispatcher.register(this)
    }

    override fun onFollowStatusChanged(userId: String?, quarkId: String?, status: Int) {
        // The dispatcher broadcasts to every registered widget, so events for other users are
        // dropped here.
        if (this.userId != userId) return
        updateStatus(userId, quarkId, status)
    }

    fun updateStatus(userId: String?, quarkId: String?, status: Int) {
        this@FollowWidget.userId = userId
        this@FollowWidget.quarkId = quarkId
        followStatus = status

        text = when (status) {
            1 -> "已关注"
            3 -> "互相关注"
            else -> "关注"
        }

        updateStyle()

        // 已挂载到窗口时才订阅
        if (isAttachedToWindow) subscribeIfNeeded()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 挂载后订阅
        subscribeIfNeeded()
        // 与外部数据携带的关注状态同步
        val targetStatus = replyInfo?.followStatus ?: postInfo?.followStatus
        // Only applies once updateStatus has supplied a userId; a matching status causes no
        // redraw.
        if (targetStatus != null && targetStatus != followStatus && !userId.isNullOrEmpty()) {
            updateStatus(userId, quarkId, targetStatus)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the flag lets a later reattach register again.
        if (subscribed) {
            subscribed = false
            FollowEventDispatcher.unregister(this)
        }
    }

    fun setTextSizeDp(sizeDp: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp)
    }

    fun updateStyle() {
        // The signed-in user's own widget is hidden and keeps its previous colors.
        if (isCurrentUser(userId)) {
            visibility = GONE
            return
        }

        val textColor: Int
        val strokeColor: Int
        val fillColor: Int
        if (followStatus == 1 || followStatus == 3) {
            paint.isFakeBoldText = false
            textColor = ContextCompat.getColor(context, R.color.CO2)
            strokeColor = ContextCompat.getColor(context, R.color.CO6)
            fillColor = ContextCompat.getColor(context, R.color.CO9_2)
        } else {
            visibility = VISIBLE
            paint.isFakeBoldText = true
            if (style == 1) {
                textColor = ContextCompat.getColor(context, R.color.CO10)
                strokeColor = ContextCompat.getColor(context, R.color.CO10_10)
                fillColor = ContextCompat.getColor(context, R.color.CO10_1)
            } else {
                textColor = ContextCompat.getColor(context, R.color.CO10)
                strokeColor = ContextCompat.getColor(context, R.color.CO10_50)
                fillColor = ContextCompat.getColor(context, R.color.CO9)
            }
        }

        setTextColor(textColor)

        // The radius is half the layout height for pill-shaped ends, e.g. a height of 56 px gives
        // 28; without layoutParams the radius is 0.
        background = DrawableUtils2.createStrokeDrawable(
            strokeColor,
            1,
            fillColor,
            (layoutParams?.height ?: 0) / 2
        )
    }
}
