/*
 * Abstract banner for an activity post, made of an optional user header, an optional activity
 * title line and an image area that a subclass supplies and that sits below the title. setData
 * copies the banner user's fields into the banner info, passes that info to the header view, and
 * hands the activity info to bindActivityInfo. A null info hides the whole banner. Attaching to a
 * window registers with EventDispatcher and the skin listener and reapplies colors, and detaching
 * unregisters both. Exposure and click events go through EventService with act_id set from the
 * banner's moduleId.
 */
package com.norveza.platform.community.quark.home.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.home.data.PostStyleActivityBannerInfo
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo
import com.norveza.platform.community.quark.post.post.widget.QkUserHeaderView
import com.norveza.platform.community.quark.topic.data.ActivityInfo
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.emoji.EmojiTextView
import dispatch.EventDispatcher
import app.service.api.EventService
import app.service.api.TrackerService
import comment.CommentActionListener
import locator.ServiceLocator

/**
 * Both abstract members are called from this base class: createImageContentView during
 * construction and bindActivityInfo from setData.
 */
abstract class PostStyleActivityBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware, CommentActionListener {

    /**
     * Holds the last non-null info given to setData; trackExpose reads it for its once-only check
     * and for the act_id value.
     */
    private var bannerInfo: PostStyleActivityBannerInfo? = null
    private var userHeaderView: QkUserHeaderView? = null
    private var activityDescView: EmojiTextView? = null
    protected var imageContentView: View? = null
    // Set once a follow update arrives, so the locally updated follow status is kept on rebind
    private var followChanged = false
    /**
     * Click listeners read this when a click happens, but setData passes it to the header's
     * setStatPage only at bind time.
     */
    var pageName: String? = null

    init {
        inflate(context, R.layout.qk_post_style_activity_banner_view, this)
        userHeaderView = findViewById(R.id.user_header_view)
        activityDescView = findViewById(R.id.activity_banner_desc)
        // Defaults for the image area are full width, 16dp side and bottom margins, and 8dp below
        // the title. The area is anchored to both the title and the parent bottom.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = LayoutParams.PARENT_ID
            topToBottom = R.id.activity_banner_desc
            topMargin = DensityUtils.dpToPx(context, 8f)
            leftMargin = DensityUtils.dpToPx(context, 16f)
            rightMargin = DensityUtils.dpToPx(context, 16f)
            bottomToBottom = LayoutParams.PARENT_ID
            bottomMargin = DensityUtils.dpToPx(context, 16f)
        }
        // This runs while the base class is being constructed, so a subclass implementation cannot
        // rely on its own property initializers having run.
        imageContentView = createImageContentView()
        // A view that already has a parent is left where it is; otherwise its own width and
        // height, if set, replace the default size.
        if ((imageContentView?.parent == null)) {
            imageContentView?.layoutParams?.let {
                layoutParams.width = it.width
                layoutParams.height = it.height
            }
            addView(imageContentView, layoutParams)
        }
    }

    abstract fun createImageContentView(): View

    abstract fun bindActivityInfo(actInfo: ActivityInfo, activityId: Int)

    /**
     * Only the flag changes here; setData uses it on the next bind to keep the follow status
     * already stored in the info.
     */
    override fun onFollowUpdated(userId: String?, quarkId: String?, status: Int) {
        followChanged = true
    }

    fun trackExpose(trackInfo: Map<String, String>?) {
        // Nothing is reported before setData has supplied an info. The exposed flag lives on the
        // info object, so each info object is reported once, even across views.
        bannerInfo ?: return
        if (bannerInfo?.hasExposed() == true) {
            return
        }
        bannerInfo?.setHasExposed(true)
        ServiceLocator.get(EventService::class.java)?.let { eventService ->
            val param = hashMapOf<String, String>()
            param[ACT_ID_KEY] = bannerInfo?.moduleId.toString()
            // The extra entries are added after act_id, so a caller-supplied act_id replaces the
            // moduleId value.
            trackInfo?.let {
                if (it.isNotEmpty()) {
                    param.putAll(it)
                }
            }
            // For example, pageName "home" gives the event name "home_official_post_expose".
            eventService.trackExposure(pageName, pageName, "${pageName}_official_post_expose", param)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventDispatcher.register(this)
        SkinHelper.registerSkinListener(context, this)
        // The colors are reapplied immediately, so a skin change made while the view was detached
        // still shows.
        onSkinChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventDispatcher.unregister(this)
        SkinHelper.unregisterSkinListener(context, this)
    }

    fun setData(info: PostStyleActivityBannerInfo?) {
        if (info == null) {
            visibility = GONE
            return
        } else {
            visibility = VISIBLE
        }
        bannerInfo = info
        // The header is hidden when the banner has no user. Otherwise the banner user's fields are
        // copied onto the info so the header view can read them through setPostInfo.
        if (info.getBannerUserInfo() == null) {
            userHeaderView?.visibility = GONE
        } else {
            info.setUserId(info.getBannerUserInfo()?.userId)
            info.setNickname(info.getBannerUserInfo()?.nickName)
            info.setUserPhoto(info.getBannerUserInfo()?.userPhoto)
            info.setQuarkId(info.getBannerUserInfo()?.quarkId)
            // Until a follow update has arrived, the banner user's status is used, defaulting to
            // 0. After one arrives, the value already in the info is kept.
            info.setFollowStatus(if (!followChanged) {
                info.getBannerUserInfo()?.followStatus ?: 0
            } else {
                info.getFollowStatus()
            })
            val userV3Info = CommunicationUserInfo().apply {
                setBadges(info.getBannerUserInfo()?.badges)
                setAvatarFrameUrl(info.getBannerUserInfo()?.getAvatarFrameUrl())
            }
            info.setUserInfo(userV3Info)
            userHeaderView?.run {
                visibility = VISIBLE
                setShowTime(false)
                setRightMargin(DensityUtils.dpToPx(context, 16F))
                // The avatar is sized to 42dp. Its click listener reports the head-icon event
                // before opening the user center for the banner user's userId and quarkId.
                avatarImage?.run {
                    frameSize = DpUtils.dpToPx(42)
                    setOnClickListener {
                        if (ClickUtils.isFastClickView(it)) {
                            ServiceLocator.get(EventService::class.java)?.let {
                                val param = hashMapOf<String, String>()
                                param[ACT_ID_KEY] = info.moduleId.toString()
                                it.trackClick(pageName, pageName, pageName + "_official_head_icon_clk", param)
                            }
                            CommunityUtils.openUserCenter(info.getBannerUserInfo()?.userId, info.getBannerUserInfo()?.quarkId)
                        }
                    }
                }
                setStatPage(pageName)
                setShowIllegalFeedBackEntry(true)
                this.setPostInfo(info)
                // The callback is read from PostStyleTracker at bind time, so one set later
                // reaches the header only on the next setData.
                setActionCallback(PostStyleTracker.getActionCallback())
            }
        }
        // Without activity info, both the title and the image area are hidden, and
        // bindActivityInfo is not called.
        if (info.getActivityInfo() == null) {
            activityDescView?.visibility = GONE
            imageContentView?.visibility = GONE
        } else {
            info.getActivityInfo()?.let { actInfo ->
                if (TextUtils.isEmpty(actInfo.getTitle())) {
                    activityDescView?.visibility = GONE
                } else {
                    activityDescView?.run {
                        visibility = VISIBLE
                        text = actInfo.getTitle()
                        setOnClickListener {
                            // The activity info is looked up again when the click happens, not
                            // captured at bind time.
                            val deeplink = (info.getActivityInfo() ?: throw NullPointerException()).getDeepLink()
                            if (!TextUtils.isEmpty(deeplink) && ClickUtils.isFastClickView(it)) {
                                ServiceLocator.obtain(TrackerService::class.java).hasKey(deeplink)
                                val activityId = info.moduleId
                                // A click event is sent only when pageName is non-empty and the
                                // deeplink is non-empty.
                                if (!pageName.isNullOrEmpty()) {
                                    pageName?.let { pageName ->
                                        ServiceLocator.get(EventService::class.java)?.let {
                                            it.trackClick(
                                                pageName,
                                                pageName,
                                                "${pageName}_official_post_clk",
                                                hashMapOf(ACT_ID_KEY to activityId.toString())
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                bindActivityInfo(actInfo, info.moduleId)
            }
        }
    }

    override fun onSkinChanged() {
        // The title color is reloaded from resources on every skin change.
        activityDescView?.setTextColor(context.resources.getColor(R.color.CO1))
        userHeaderView?.applySkin()
    }

    companion object {
        /**
         * This is the key for the module id in every event this view sends; PostStyleTracker
         * writes the same literal.
         */
        const val ACT_ID_KEY = "act_id"
    }
}
