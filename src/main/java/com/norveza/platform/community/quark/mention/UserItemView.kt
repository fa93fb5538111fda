/*
 * A list row that shows a user's avatar, colored nickname, fan count and official badge.
 * bindUserInfo fills the child views and remembers the bound UserInfo, which getUserInfo later
 * reads back when the adapter inserts a mention. While attached to a window the view listens for
 * skin changes and repaints the badge background and avatar mask through applySkin.
 */
package com.norveza.platform.community.quark.mention

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import b60.SkinAware
import com.bravadex.android.templates.utils.TemplateTextUtils
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.UserInfo
import com.norveza.platform.community.quark.widget.AvatarImageView
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.NumberFormatUtils
import com.norveza.platform.skin.SkinHelper
import background.RoundBackground

class UserItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    private val avatarView: AvatarImageView
    private val nameView: TextView
    private val fansNumView: TextView
    private val officialTagView: View

    /**
     * Null until the first bindUserInfo call, so getUserInfo returns null for a row that was never
     * bound.
     */
    private var userInfo: UserInfo? = null

    init {
        inflate(context, R.layout.qk_mention_user_item, this)
        avatarView = findViewById(R.id.user_avatar)
        nameView = findViewById(R.id.user_name)
        fansNumView = findViewById(R.id.fans_num)
        officialTagView = findViewById(R.id.official_tag)
    }

    fun bindUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo

        val userId = userInfo.userId
        val userPhoto = userInfo.userPhoto
        avatarView.bind(userId, userPhoto)

        val nickName = userInfo.nickName
        val nickColor = context.resources.getColor(R.color.CO10)
        val nightNickColor = context.resources.getColor(R.color.night_CO10)
        nameView.text = TemplateTextUtils.toColoredText(nickName, nickColor, nightNickColor)

        // A missing or zero fans count shows the placeholder text
        if (userInfo.fanNum == null || userInfo.fanNum == 0L) {
            fansNumView.text = "暂无粉丝"
        } else {
            // fanNum is non-null here because of the check above; null or 0 shows the placeholder,
            // and any other count is formatted for the locale with the suffix appended.
            fansNumView.text = "${NumberFormatUtils.formatCountByLocale(userInfo.fanNum!!)}粉丝"
        }

        officialTagView.visibility = if (userInfo.isOfficial) View.VISIBLE else View.GONE
    }

    // Returns a copy that carries the nickname as currently displayed
    fun getUserInfo(): UserInfo? {
        return userInfo?.let { origin ->
            UserInfo().apply {
                userId = origin.userId
                nickName = nameView.text?.toString()
                quarkId = origin.quarkId
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with removal in onDetachedFromWindow, and applySkin runs at once
        // so a skin that changed while detached is shown on reattach.
        SkinHelper.registerSkinListener(context, this)
        applySkin()
    }

    override fun onDetachedFromWindow() {
        SkinHelper.unregisterSkinListener(context, this)
        super.onDetachedFromWindow()
    }

    override fun applySkin() {
        // A new rounded background with a 2dp radius is built on each call, using the resource
        // color current at that moment.
        val drawable = RoundBackground.create(
            this.resources.getColor(R.color.CO10),
            DpUtils.dpToPx(2),
        )
        officialTagView.background = drawable
        avatarView.applySkinMask()
    }
}
