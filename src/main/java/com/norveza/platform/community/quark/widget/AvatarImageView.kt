/*
 * A circular avatar image that follows one user id. bind stores the id and URL, refreshes the
 * picture through updateAvatar and registers the view with bindViewWatcher. Upload-progress
 * callbacks for the same id swap in the new URL and refresh. Attaching re-registers and refreshes
 * only for the current user, detaching unregisters, and a login callback rebinds to the account
 * manager's user id.
 */
package com.norveza.platform.community.quark.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import com.norveza.platform.community.quark.home.watcher.CommunityLoginSuccessWatcher
import com.norveza.platform.community.quark.utils.bindViewWatcher
import com.norveza.platform.community.quark.utils.getDefaultAvatar
import com.norveza.platform.community.quark.utils.isCurrentUser
import com.norveza.platform.community.quark.utils.unbindViewWatcher
import com.norveza.platform.community.quark.utils.updateAvatar
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import locator.ServiceLocator

class AvatarImageView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageWidget(context, attrs, defStyleAttr),
    AccountManagerApi.UploadProgressListener, CommunityLoginSuccessWatcher {

    /**
     * Matched against the ids passed to callbacks; null until bind runs.
     */
    private var userId: String? = null
    private var avatarUrl: String? = null

    fun bind(userId: String?, avatarUrl: String?) {
        this.userId = userId
        this.avatarUrl = avatarUrl
        updateAvatarImage()
        bindViewWatcher(userId, this)
    }

    private fun updateAvatarImage() {
        // updateAvatar receives the stored URL, the URL the widget currently shows, and
        // setImageUrl as the way to apply a result.
        updateAvatar(userId, avatarUrl, imageUrl, this::setImageUrl)
    }

    override fun onUploadProgress(userId: String?, nickname: String?, avatar: String?) {
        // TextUtils.equals treats two nulls as equal, so a view whose id is null still reacts to a
        // callback whose id is null.
        if (TextUtils.equals(this.userId, userId)) {
            this.avatarUrl = avatar
            updateAvatarImage()
        }
    }

     override fun onAccountLogin(userId: String?) {
        val accountManager = ServiceLocator.getService(AccountManagerApi::class.java)
        // Rebinds with a null avatar URL, so any URL kept from an earlier bind is dropped.
        bind(accountManager.getUserId(), null)
    }

     override fun onAccountLogout() {

     }

    /**
     * Read only in applySkinMask; changing it through the setter does not reapply the filter on
     * its own.
     */
    private var supportNightMode = true

    fun setSupportNightMode(supportNightMode: Boolean) {
        this.supportNightMode = supportNightMode
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again on every attach, pairing with the unbind in onDetachedFromWindow.
        bindViewWatcher(userId, this)
        if (isCurrentUser(userId)) {
            updateAvatarImage()
        }
    }

    override fun onDetachedFromWindow() {
        unbindViewWatcher(this)
        super.onDetachedFromWindow()
    }

    init {
        setCircular(true)
        scaleType = ImageView.ScaleType.FIT_XY

        setDefaultDrawable(getDefaultAvatar())
    }

    override fun applySkinMask() {
        // The context's night filter is used only when both night mode is on and this view allows
        // it; otherwise a fixed tint filter is applied.
        setColorFilter(if (supportNightMode && SkinHelper.isNightMode(context)) {
            SkinHelper.getContextColorFilter(context)
        } else {
            SkinHelper.createTintColorFilter(0x05000000)
        })
    }
}
