package com.norveza.platform.community.quark.mention

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds one UserItemView row of the mention user list.
 */
class UserItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
