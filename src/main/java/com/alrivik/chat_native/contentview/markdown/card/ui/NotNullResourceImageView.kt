package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * ImageView that keeps its current drawable when handed null, so an image loader clearing the
 * target does not wipe the placeholder background set by [LoadImgView].
 */
class NotNullResourceImageView(context: Context) : ImageView(context) {

    override fun setImageDrawable(drawable: Drawable?) {
        if (drawable != null) {
            super.setImageDrawable(drawable)
        }
    }
}
