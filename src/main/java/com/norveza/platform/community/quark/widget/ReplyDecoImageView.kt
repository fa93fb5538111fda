/*
 * Shows the decoration image of a reply from the decoration's commentUrl. updateImage passes
 * userId, decoInfo and the last applied showDeco to updateDecorationId. Its first callback sets
 * the image; its second stores the result as both decoInfo and showDeco and forwards it to
 * onDecoUpdate. bind, applyDecoration for the same user id, and attach for the current user all
 * run this update.
 */
package com.norveza.platform.community.quark.widget

import android.content.Context
import android.util.AttributeSet
import com.norveza.platform.community.quark.post.bean.DecorationInfo
import com.norveza.platform.community.quark.utils.DecorationCallback
import com.norveza.platform.community.quark.utils.bindViewWatcher
import com.norveza.platform.community.quark.utils.isCurrentUser
import com.norveza.platform.community.quark.utils.unbindViewWatcher
import com.norveza.platform.community.quark.utils.updateDecorationId
import com.norveza.platform.widgets.ImageWidget

class ReplyDecoImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageWidget(context, attrs, defStyleAttr), DecorationCallback {

    // 帖子发表人的用户 id
    private var userId: String? = null
    var decoInfo: DecorationInfo? = null
    /**
     * Decoration last delivered through the second callback; it is handed back on the next update.
     */
    private var showDeco: DecorationInfo? = null
    /**
     * Optional listener invoked from the second update callback with the decoration just stored,
     * which may be null.
     */
    var onDecoUpdate: ((DecorationInfo?) -> Unit)? = null

    private fun updateImage() {
        updateDecorationId(userId, decoInfo, showDeco, {
            setDeco(it)
        }, {
            decoInfo = it
            showDeco = it
            onDecoUpdate?.invoke(it)
        })
    }

    private fun setDeco(deco: DecorationInfo?) {
        // A null decoration passes a null url to the image.
        this.setImageUrl(deco?.commentUrl)
    }

    fun bind(
        userId: String?,
        info: DecorationInfo?
    ) {
        this.userId = userId
        decoInfo = info
        bindViewWatcher(userId, this)

        updateImage()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindViewWatcher(userId, this)

        if (isCurrentUser(userId)) {
            updateImage()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindViewWatcher(this)
    }

    override fun applyDecoration(userId: String?, deco: DecorationInfo?) {
        // Changes for other users are ignored; the stored showDeco is kept and handed to the
        // update as before.
        if (this.userId == userId) {
            decoInfo = deco
            updateImage()
        }
    }
}
