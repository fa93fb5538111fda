/*
 * Stacks a circular avatar image under a decoration frame image inside one FrameLayout, both built
 * in init. bind stores the user id, avatar URL, frame URL and decoration, registers with
 * bindViewWatcher and refreshes both images. The upload, decoration and download callbacks act
 * only when their id equals the stored one: each replaces one field and reruns the matching
 * refresh. A frame refresh also sets the frame's visibility and reports it through
 * onFrameVisibleChange. Attaching re-registers and refreshes for the current user; detaching
 * unregisters.
 */
package com.norveza.platform.community.quark.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.norveza.platform.community.quark.post.bean.DecorationInfo
import com.norveza.platform.community.quark.utils.DecorationCallback
import com.norveza.platform.community.quark.utils.bindViewWatcher
import com.norveza.platform.community.quark.utils.getDefaultAvatar
import com.norveza.platform.community.quark.utils.isCurrentUser
import com.norveza.platform.community.quark.utils.unbindViewWatcher
import com.norveza.platform.community.quark.utils.updateAvatar
import com.norveza.platform.community.quark.utils.updateAvatarFrame
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget

class FrameAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
), AccountManagerApi.UploadProgressListener,
    AccountManagerApi.DownloadResultListener, DecorationCallback {

    private var userId: String? = null
    private var avatarUrl: String? = null
    private var frameUrl: String? = null

    private var decorationInfo: DecorationInfo? = null

    private val avatarView: ImageWidget = ImageWidget(context)
    private val frameView: ImageWidget = ImageWidget(context)

    private var frameVisibleListener: ((Boolean) -> Unit)? = null
    /**
     * Called with true each time a frame refresh ends with a non-empty URL and with false
     * otherwise, so it can fire repeatedly with the same value.
     */
    var onFrameVisibleChange: ((Boolean) -> Unit)?
        get() = frameVisibleListener
        set(value) {
            frameVisibleListener = value
        }

    val avatarSize: Int get() {
        // Smaller side of the avatar's layout params; before setViewSizes these are WRAP_CONTENT,
        // so this returns -2.
        return avatarView.layoutParams.width.coerceAtMost(avatarView.layoutParams.height)
    }

    // 没有框时，是否仍保留框的占位（INVISIBLE 而非 GONE）
    var isFixFrame = true

    var frameSize: Int
        get() {
            // Before any size is set the frame uses MATCH_PARENT, so this returns -1.
            return frameView.layoutParams.width.coerceAtMost(frameView.layoutParams.height)
        }
        set(value) {
            // The avatar is sized at 69% of the frame, truncated: 100 gives 69, 50 gives 34 (from
            // 34.5).
            setViewSizes(value, (value * 0.69).toInt())
        }

    private fun updateAvatarFrameImage() {
        // updateAvatarFrame gets the stored frame URL, the decoration, the URL currently shown and
        // the setter; the trailing lambda receives the resulting URL.
        updateAvatarFrame(
            userId,
            frameUrl,
            decorationInfo,
            frameView.imageUrl,
            frameView::setImageUrl
        ) { imageUrl ->
            if (!imageUrl.isNullOrEmpty()) {
                frameView.visibility = View.VISIBLE
                frameVisibleListener?.invoke(true)
            } else {
                // With isFixFrame the hidden frame keeps its space so the avatar does not shift;
                // otherwise it is removed from layout.
                frameView.visibility = if (isFixFrame) View.INVISIBLE else View.GONE
                frameVisibleListener?.invoke(false)
            }
        }
    }

    private fun updateAvatarImage() {
        updateAvatar(userId, avatarUrl, avatarView.imageUrl, avatarView::setImageUrl)
    }

    override fun onUploadProgress(userId: String?, nickName: String?, avatarUrl: String?) {
        // Kotlin == is null-safe, so an unbound view matches a callback whose id is null.
        if (this.userId == userId) {
            this.avatarUrl = avatarUrl
            updateAvatarImage()
        }
    }

    /**
     * Runs once from init; nothing shown here calls it again when the skin changes.
     */
    fun applySkin() {
        val isNightMode = SkinHelper.isNightMode(context)
        if (isNightMode) {
            avatarView.setColorFilter(SkinHelper.getContextColorFilter(context))
        } else {
            avatarView.setColorFilter(SkinHelper.createTintColorFilter(0x0A000000))
        }
    }

    fun setViewSizes(frameSize: Int, avatarSize: Int) {
        val frameLayoutParams: ViewGroup.LayoutParams = frameView.layoutParams
        frameLayoutParams.width = frameSize
        frameLayoutParams.height = frameSize
        // Reassigning layoutParams makes the new sizes take effect; both views end up square.
        frameView.layoutParams = frameLayoutParams

        val avatarLayoutParams: ViewGroup.LayoutParams = avatarView.layoutParams
        avatarLayoutParams.width = avatarSize
        avatarLayoutParams.height = avatarSize
        // The avatar keeps its CENTER gravity from init, so a smaller avatar sits centred inside
        // the frame.
        avatarView.layoutParams = avatarLayoutParams
    }

    init {
        // 头像
        avatarView.setCircular(true)
        avatarView.setNeedMask(false)
        avatarView.scaleType = ImageView.ScaleType.FIT_XY
        avatarView.setDefaultDrawable(getDefaultAvatar())
        val avatarLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        avatarLayoutParams.gravity = Gravity.CENTER
        avatarView.layoutParams = avatarLayoutParams
        // The avatar is added first so that the frame, added after it, draws on top.
        addView(avatarView)

        // 装扮
        frameView.scaleType = ImageView.ScaleType.FIT_XY
        frameView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(frameView)

        applySkin()
    }

    fun bind(
        userId: String?,
        avatarUrl: String?,
        frameUrl: String?,
        decorationInfo: DecorationInfo?
    ) {
        this.userId = userId
        this.avatarUrl = avatarUrl
        this.frameUrl = frameUrl
        this.decorationInfo = decorationInfo

        // Registration happens before the refreshes, so callbacks for the new id are routed here.
        bindViewWatcher(userId, this)

        updateAvatarImage()
        updateAvatarFrameImage()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindViewWatcher(userId, this)

        if (isCurrentUser(userId)) {
            updateAvatarImage()
            updateAvatarFrameImage()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindViewWatcher(this)
    }

    override fun applyDecoration(userId: String?, decorationInfo: DecorationInfo?) {
        if (this.userId == userId) {
            this.decorationInfo = decorationInfo
            updateAvatarFrameImage()
        }
    }

    override fun onDownloadSuccess(userId: String?, frameUrl: String?) {
        if (this.userId == userId) {
            this.frameUrl = frameUrl
            updateAvatarFrameImage()
        }
    }
}
