package com.alrivik.chat_native.contentview.chatlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The holder [ChatRecycledViewPool] keeps a cached message view in. */
class AiFullscreenDetectedResult(itemView: View) : RecyclerView.ViewHolder(itemView)
