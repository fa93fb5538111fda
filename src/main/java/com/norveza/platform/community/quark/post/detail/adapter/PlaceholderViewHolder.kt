/*
 * Wraps any given view as a detail-list row without overriding bind or reset.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.view.View

class PlaceholderViewHolder(view: View) : PostDetailViewHolder(view) {

    companion object
}
