/*
 * Lets callers cache prebuilt views by view type and take them back later. addCachedView hands the
 * view to a private adapter, which wraps it in a holder that is put into this pool; findItemView
 * pulls a holder out and returns its itemView. The adapter never lists or binds items and is used
 * only to create holders.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.ChatContext
import logging.Logger2

class ChatRecycledViewPool(private val bizContext: ChatContext) : RecyclerView.RecycledViewPool() {

    /**
     * getItemCount returns 0, so this adapter is never attached to a list; it exists only for
     * createViewHolder.
     */
    private val adapter = object : RecyclerView.Adapter<AiFullscreenDetectedResult> (){

        private var itemView: View? = null
        val container = FrameLayout(bizContext.getContext())

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): AiFullscreenDetectedResult {
            // Wraps the view last given to setItemView; with none set, an empty placeholder View
            // is used instead.
            itemView?.let {
                return AiFullscreenDetectedResult(it)
            }
            Logger2.d()
            return AiFullscreenDetectedResult(View(parent.context))
        }

        override fun getItemCount(): Int {
            Logger2.d()
            return 0
        }

        override fun onBindViewHolder(holder: AiFullscreenDetectedResult, position: Int) {
            Logger2.d()
        }

        fun setItemView(itemView: View) {
            this.itemView = itemView
        }

    }

    fun <T : View> findItemView(viewType: Int): T? {
        // getRecycledView removes the holder from the pool, so each cached view is handed out
        // once.
        val item = getRecycledView(viewType)
        if (item != null && item !is AiFullscreenDetectedResult) {
            Logger2.d()
        }
        return item?.itemView as? T
    }

    fun addCachedView(viewType: Int, v: View) {
        adapter.setItemView(v)
        // createViewHolder refuses a view that still has a parent, so the view leaves it first.
        (v.parent as? ViewGroup)?.removeView(v)
        // createViewHolder stamps viewType on the holder, which is what getRecycledView matches
        // later.
        putRecycledView(adapter.createViewHolder(adapter.container, viewType))
    }

}
