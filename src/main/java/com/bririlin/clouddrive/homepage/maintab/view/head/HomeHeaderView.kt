/*
 * Builds the main home header, with a top bar and logo, a user banner container and a search row
 * holding search and camera icons, and animates it as the page scrolls. applyScroll lifts and
 * fades the banner, slides the search row up and fades the search icon in, while setTopMargin adds
 * a status-bar offset that later scroll calls keep subtracting. Window, visibility, lifecycle,
 * user info and preload calls are forwarded to HeadBannerContainerView.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.clouddrive.home.SearchClickListener
import app.keyboard.SystemBarUtil
import clouddrive.home.CameraEntry
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view.HeadBannerContainerView
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import window.MainWindowInterface
import progress.listener.ProgressListener
import util.ScreenUtil
import app.userbanner.UserBannerLogger
import app.flutter.cover.setTopMarginPx

class HomeHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : LinearLayout(context, attrs, defStyleAttr), ProgressListener {
    val topBar: ViewGroup
    val rootLayout: ViewGroup
    val ivLogo: ImageView
    val tvDevelop: TextView
    val headBannerContainerView: HeadBannerContainerView
    val rlSearch: View
    val ivSearch: ImageView
    val ivCamera: ImageView
    // How far the search bar may be shifted up
    private val maxTranslation: Int
    // Handed on to the banner container, which is built before the window is known.
    var homePageWindowImpl: MainWindowInterface? = null
        set(value) {
            field = value
            headBannerContainerView.homePageWindowImpl = value
        }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    init {
        UserBannerLogger.logInfo("header_init", "outcome" to "started")
        clipChildren = false
        LayoutInflater.from(context).inflate(R.layout.layout_cd_home_head_view, this, true)
        rlSearch = findViewById(R.id.rlSearch)
        // The value is read from rlSearch's margins, so rlSearch has to be found first. For
        // example, 22dp at 3x density is 66px, and a 30px bottom margin leaves 36px of travel.
        maxTranslation = ScreenUtil.dpToPx(22) - (rlSearch.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        topBar = findViewById(R.id.topBar)
        topBar.setTopMarginPx(getStatusBarHeight())
        rootLayout = findViewById(R.id.rootLayout)
        // This must come after topBar and rootLayout are assigned, since it writes to both.
        setClipChild(false)
        rootLayout.setClipToPadding(false)
        ivLogo = findViewById(R.id.ivLogo)
        tvDevelop = findViewById(R.id.tvDevelop)
        headBannerContainerView = findViewById(R.id.homeUserCardBannerContainer)
        // homePageWindowImpl is still null at this point; a later assignment reaches the container
        // through the setter.
        headBannerContainerView.homePageWindowImpl = homePageWindowImpl
        ivSearch = findViewById(R.id.ivSearch)
        ivCamera = findViewById(R.id.ivCamera)
        ivSearch.setOnClickListener(SearchClickListener())
        ivCamera.setOnClickListener {
            CameraEntry.openCamera(homePageWindowImpl, "home_header")
        }
        headBannerContainerView.subscribeCmsData()
        updateSearchAlpha(0f)
        refreshStyle()
    }

    private fun getStatusBarHeight(): Int = SystemBarUtil.getStatusBarHeight()

    fun applyScroll(progress: Float, translateY: Int) {
        // The banner moves up by at most 50dp as progress goes from 0 to 1
        val p = progress.coerceIn(0f, 1f)
        val density = ResourceUtil.density
        headerOffsetPx = DimenUtils.dpToPx(p * 50f).toFloat()
        // The status-bar offset from setTopMargin is subtracted along with the scroll lift, so
        // neither adjustment overwrites the other.
        headBannerContainerView.translationY = -headerOffsetPx - statusBarOffset
        // This uses the unclamped progress and fades the banner out completely by progress 0.5; at
        // progress 0.25 the banner is half transparent.
        headBannerContainerView.alpha = (1f - 2f * progress).coerceAtLeast(0f)
        val clampedTranslateY = translateY.coerceAtMost(maxTranslation).toFloat()
        rlSearch.translationY = -clampedTranslateY
        // Maps progress from the range percentBegin to 1 onto 0 to 1. With percentBegin at 0.6,
        // progress 0.8 gives 0.5, and any progress below 0.6 gives a negative value that clamps to
        // 0.
        val searchAlpha = (progress - percentBegin) /
                (1f - percentBegin)
        updateSearchAlpha(searchAlpha)
    }

    private fun updateSearchAlpha(alpha: Float) {
        val clamped = alpha.coerceIn(0f, 1f)
        ivSearch.alpha = clamped
        // A fully transparent search icon also stops taking clicks, while the camera stays opaque
        // and clickable at every scroll position.
        ivSearch.isClickable = clamped > 0f
        ivCamera.alpha = 1f
        ivCamera.isClickable = true
    }

    /**
     * These initializers run after the init block, so code in init must not depend on them.
     * headerOffsetPx keeps the last banner lift so that setTopMargin can reapply it.
     */
    private var headerOffsetPx = 0f
    private var statusBarOffset = 0f
    val start = 0.72727275f
    /**
     * Must stay below 1 so the search fade in applyScroll has a positive divisor.
     */
    var percentBegin = 0.6f

    fun setTopMargin(offsetPx: Int) {
        this.setTopMarginPx(offsetPx)
        statusBarOffset = offsetPx.toFloat()
        // Reapplies the banner position at once, using the last scroll lift, instead of waiting
        // for the next applyScroll.
        headBannerContainerView.translationY = -headerOffsetPx - statusBarOffset
    }

    fun refreshStyle() {
        val logoDrawable = ResourceUtil.getDrawable("ic_cd_mainpage_logo.png")
        ivLogo.setBackgroundDrawable(logoDrawable)
        val searchDrawable = ResourceUtil.getDrawable("ic_cd_mainpage_search.png")
        ivSearch.setBackgroundDrawable(searchDrawable)
        val cameraDrawable = ResourceUtil.getDrawable("ic_cd_mainpage_camera.png")
        ivCamera.setBackgroundDrawable(cameraDrawable)
        headBannerContainerView.onFinished()
        val developTextColor = ResourceUtil.getColor("default_maintext_gray")
        tvDevelop.setTextColor(developTextColor)
    }

    override fun onFinished() {
        refreshStyle()
        // refreshStyle already calls the banner's onFinished, so the banner receives it twice on
        // each callback.
        headBannerContainerView.onFinished()
    }

    fun setClipChild(clip: Boolean) {
        topBar?.clipChildren = clip
        rootLayout?.clipChildren = clip
    }

    override fun onVisibilityChanged2(visible: Boolean) {
        headBannerContainerView.onVisibilityChanged2(visible)
    }

    fun onTabShown() {
        headBannerContainerView.onTabShown()
    }

    fun onBackground() {
        headBannerContainerView.onBackground()
    }

    fun onForeground() {
        headBannerContainerView.onForeground()
    }

    fun onTabHidden() {
        headBannerContainerView.onTabHidden()
    }

    fun resetBanner() {
        headBannerContainerView.reset()
    }

    fun bindUserInfo(unifiedUserInfo: UserInfo) {
        headBannerContainerView.onUserInfoChanged(unifiedUserInfo)
    }

    fun prepare() {
        headBannerContainerView.checkRefreshAndPreload()
    }
}
