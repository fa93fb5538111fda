/*
 * Treats two sentences as the same item, and as having the same contents, exactly when text, start
 * and end all match. Any change in these fields therefore makes the list remove and re-insert the
 * row.
 */
package com.norveza.platform.audio.view.caption

import androidx.recyclerview.widget.DiffUtil

import com.norveza.support.audio.tts.Sentence

object SentenceDiffCallback : DiffUtil.ItemCallback<Sentence>() {
    override fun areItemsTheSame(oldItem: Sentence, newItem: Sentence): Boolean {
        return oldItem.text == newItem.text && oldItem.start == newItem.start && oldItem.end == newItem.end
    }

    override fun areContentsTheSame(oldItem: Sentence, newItem: Sentence): Boolean {
        return oldItem.text == newItem.text && oldItem.start == newItem.start && oldItem.end == newItem.end
    }
}
