/*
 * Lists TTS sentences, showing the current sentence in a bright colour and all others dimmed, and
 * can give one highlight row a background drawable. setCurrentPosition re-binds only the old and
 * new rows. Changes to the highlight flag and position are only stored and show up the next time
 * the affected rows are bound. Clicking any row runs the same shared callback.
 */
package com.norveza.platform.audio.view.caption

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.norveza.support.audio.tts.Sentence

class CaptionAdapter internal constructor(
    private val highlightDrawable: Drawable?,
    private val infoView: AudioCaptionInfoView,
    private val recyclerView: CaptionRecyclerView?,
    private val animateChanges: Boolean,
    private val callback: Runnable?
) : ListAdapter<Sentence, CaptionAdapter.CaptionViewHolder>(SentenceDiffCallback) {
    private var highlightEnabled = false

    private var textColor: Int = Color.parseColor("#FFFFFF")
    private var defaultTextColor: Int = Color.parseColor("#33FFFFFF")

    /**
     * -1 means no sentence is current.
     */
    private var currentPosition = -1

    fun getCurrentPosition(): Int {
        return currentPosition
    }

    private var highlightPosition = -1
    override fun onBindViewHolder(holder: CaptionViewHolder, index: Int) {
        val sentence = getItem(index)
        holder.textView?.text = sentence.text

        if (currentPosition == index) {
            holder.textView?.setTextColor(textColor)
        } else {
            holder.textView?.setTextColor(defaultTextColor)
        }

        holder.rootView.setOnClickListener { callback?.run() }

        // The highlight needs all three: this row is the highlight position, the info view is in
        // its EXPEND_STATE, and highlighting is enabled. The background is touched only when it
        // has to change, so a row that already has a background keeps it.
        val needHighlight = (index == highlightPosition) && infoView.state == infoView.getEXPEND_STATE() && highlightEnabled
        if (needHighlight && holder.textView?.background == null) {
            holder.textView?.background = highlightDrawable
        } else if (!needHighlight && holder.textView?.background != null) {
            holder.textView?.background = null
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, index: Int): CaptionViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(
                R.layout.audio_view_caption_text_item, viewGroup, false
            )
        return CaptionViewHolder(itemView)
    }

    fun setCurrentPosition(position: Int) {
        // Positions outside the list, and the position that is already current, are ignored.
        if (position >= currentList.size || position < 0 || position == currentPosition) {
            return
        }
        val previousPosition = currentPosition
        currentPosition = position
        // When animations are on, any running item animations are ended before the two rows are
        // re-bound.
        if (animateChanges) {
            val itemAnimator = recyclerView?.itemAnimator
            itemAnimator?.endAnimations()
        }
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }
        notifyItemChanged(currentPosition)
    }

    fun clearCurrentPosition() {
        val previousPosition = currentPosition
        currentPosition = -1
        notifyItemChanged(previousPosition)
    }

    fun setHighlightEnabled(isEnabled: Boolean) {
        highlightEnabled = isEnabled
    }

    fun setHighlightPosition(highlightPosition: Int) {
        this.highlightPosition = highlightPosition
    }

    class CaptionViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        /**
         * Null when the inflated root is not a TextView, in which case every text, colour and
         * highlight step on that row does nothing.
         */
        val textView: TextView? = itemView as? TextView
    }
}
