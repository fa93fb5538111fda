/*
 * Holds a row with no content; it uses the base class's no-op bind.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.view.View

class EmptyViewHolder(itemView: View) : PostDetailViewHolder(itemView) {
    companion object
}
