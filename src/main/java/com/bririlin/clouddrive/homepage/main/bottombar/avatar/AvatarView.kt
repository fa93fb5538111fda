/*
 * Shows a user's avatar as three stacked images inflated from avatar_view: the photo, a foreground
 * ring and a VIP badge. bindUserInfo picks the ring drawable from night mode and membership state,
 * hands the badge to setVipIcon, and then loads the photo from the account name string or falls
 * back to a bundled default icon. setVipIcon can also be called on its own to refresh only the
 * badge.
 */
package com.bririlin.clouddrive.homepage.main.bottombar.avatar

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import camera.anim.ImageLoadUtils
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.network.URLUtil
import java.net.URLDecoder

class AvatarView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attr, defStyle) {

    private val avatarImage: ImageView
    /**
     * Ring drawn over the photo; it gets a transparent drawable when the user info is not
     * complete, so no ring shows.
     */
    private val foreGroundImage: ImageView
    private val vipImage: ImageView
    @Suppress("unused")
    private val ringContainer: View

    init {
        LayoutInflater.from(context).inflate(R.layout.avatar_view, this, true)
        avatarImage = findViewById(R.id.iv_avatar)
        foreGroundImage = findViewById(R.id.iv_fore_ground)
        vipImage = findViewById(R.id.iv_vip)
        ringContainer = findViewById(R.id.avatar_ring_container)

        // Turning off clipping lets the ring and badge children draw past this view's padding and
        // bounds.
        clipToPadding = false
        clipChildren = false
    }

    fun bindUserInfo(unifiedUserInfo: UserInfo) {
        // --- 头像框背景 ---
        if (ResourceUtil.isNightMode()) {
            if (unifiedUserInfo?.isComplete() == true) {
                // The branches are tested in order and the first true check wins, so a user who is
                // both on trial and active gets the type1 ring. Trial and expired share type1,
                // active and auto share type2, and any other complete user gets the plain ring.
                // The light-mode branch below mirrors this with the non-dark drawables.
                when {
                    unifiedUserInfo.isMemberTrial() ->
                        foreGroundImage.setImageResource(R.drawable.ic_cd_main_page_bottom_bar_ring_type1_dark)
                    unifiedUserInfo.isMemberExpired() ->
                        foreGroundImage.setImageResource(R.drawable.ic_cd_main_page_bottom_bar_ring_type1_dark)
                    unifiedUserInfo.isMemberActive() ->
                        foreGroundImage.setImageResource(R.drawable.ic_cd_main_page_bottom_bar_ring_type2_dark)
                    unifiedUserInfo.isMemberAuto() ->
                        foreGroundImage.setImageResource(R.drawable.ic_cd_main_page_bottom_bar_ring_type2_dark)
                    else ->
                        foreGroundImage.setImageResource(R.drawable.ic_cd_main_page_bottom_bar_ring_type_dark)
                }
            } else {
                // 透明占位
                foreGroundImage.setImageResource(R.drawable.bg_transparent)
            }
        } else {
            if (unifiedUserInfo?.isComplete() == true) {
                when {
                    unifiedUserInfo.isMemberTrial() ->
                        foreGroundImage.setImageResource(R.drawable.ic_cd_main_page_bottom_bar_ring_type1)
                    unifiedUserInfo.isMemberExpired() ->
                        foreGroundImage.setImageResource(R.drawable.ic_cd_main_page_bottom_bar_ring_type1)
                    unifiedUserInfo.isMemberActive() ->
                        foreGroundImage.setImageResource(R.drawable.ic_cd_main_page_bottom_bar_ring_type2)
                    unifiedUserInfo.isMemberAuto() ->
                        foreGroundImage.setImageResource(R.drawable.ic_cd_main_page_bottom_bar_ring_type2)
                    else ->
                        foreGroundImage.setImageResource(R.drawable.ic_cd_main_page_bottom_bar_ring_type)
                }
            } else {
                // 透明占位
                foreGroundImage.setImageResource(R.drawable.bg_transparent)
            }
        }
        // --- VIP 角标 ---
        setVipIcon(unifiedUserInfo)
        // The account name is treated as a possibly percent-encoded image address. It is decoded
        // and loaded only when the result is a valid URL; for example, each %3A becomes a colon
        // and each %2F a slash before the check. An empty value, or one that does not decode to a
        // valid URL, shows the default logged-in icon.
        val avatarUrl = unifiedUserInfo.getAccountName()
        if (!TextUtils.isEmpty(avatarUrl)) {
            val decoded: String = URLDecoder.decode(avatarUrl)
            if (URLUtil.isValidUrl(decoded)) {
                ImageLoadUtils.loadImage(avatarImage, decoded, true, true, 0, null, null)
            } else {
                avatarImage.setImageDrawable(
                    ResourceUtil.getDrawable("menu_personal_default_icon_logined.png")
                )
            }
        } else {
            avatarImage.setImageDrawable(
                ResourceUtil.getDrawable("menu_personal_default_icon_logined.png")
            )
        }
    }
    /**
     * Unlike the ring, each membership state has its own badge: trial gets svip_plus, expired
     * svip, active 88vip and auto vip, checked in that order. Visibility is set to VISIBLE first,
     * so a badge hidden by an earlier call reappears. It becomes GONE, taking no layout space,
     * when the info is null, incomplete or matches none of these states.
     */
    fun setVipIcon(unifiedUserInfo: UserInfo?) {
        // --- VIP 角标 ---
        if (unifiedUserInfo?.isComplete() == true) {
            vipImage.visibility = View.VISIBLE
            when {
                unifiedUserInfo.isMemberTrial() ->
                    vipImage.setImageResource(R.drawable.ic_cd_bottom_bar_svip_plus)
                unifiedUserInfo.isMemberExpired() ->
                    vipImage.setImageResource(R.drawable.ic_cd_bottom_bar_svip)
                unifiedUserInfo.isMemberActive() ->
                    vipImage.setImageResource(R.drawable.ic_cd_bottom_bar_88vip)
                unifiedUserInfo.isMemberAuto() ->
                    vipImage.setImageResource(R.drawable.ic_cd_bottom_bar_vip)
                else ->
                    vipImage.visibility = View.GONE
            }
        } else {
            vipImage.visibility = View.GONE
        }

    }
}
