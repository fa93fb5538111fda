/*
 * Shows AI highlight chapters as horizontal cards using a diffing ListAdapter. Items are matched
 * by id and rebound when they are no longer equal. Each bind sets the card width, background, text
 * colours, an accessibility description and the play state. When a chapter is playing, its looping
 * Lottie animation is started on bind and again on reattach, and stopped on detach and recycle.
 * This keeps the animation running only for cards in the window.
 */
package com.alrivik.feature.player.ui.view.highlight.panel

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import functional.Callback2

internal class ChapterAdapter(
    private val onItemClick: Callback2<AIHighlightChapterUiState, Unit>
) : ListAdapter<AIHighlightChapterUiState, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ChapterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cloud_oblenex_ai_highlight_chapter_item, parent, false),
            onItemClick
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as ChapterViewHolder).bind(getItem(position))

    /**
     * Reapplies the play state after reattaching, because detaching stopped the animation. This
     * restarts it for the playing card.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val chapterHolder = holder as ChapterViewHolder
        super.onViewAttachedToWindow(chapterHolder)
        val position = chapterHolder.bindingAdapterPosition
        // The position is NO_POSITION while the holder has no valid adapter position, and then the
        // play state is left as it is.
        if (position != RecyclerView.NO_POSITION) {
            chapterHolder.updatePlayState(getItem(position))
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as ChapterViewHolder).stopAnimationOnDetach()
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as ChapterViewHolder).releaseAnimation()
        super.onViewRecycled(holder)
    }

    class ChapterViewHolder(
        itemView: View,
        private val onItemClick: Callback2<AIHighlightChapterUiState, Unit>
    ) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_chapter_title)
        private val playStateIcon: ImageView = itemView.findViewById(R.id.iv_play_state)
        /**
         * Configured once per holder: the animation asset is loaded and set to loop indefinitely,
         * and each bind only starts or stops it.
         */
        private val playingAnimation: LottieAnimationViewEx =
            itemView.findViewById<LottieAnimationViewEx>(R.id.lottie_playing_state).apply {
                setAnimation("lottie/anthology/playing/data.json")
                repeatCount = ValueAnimator.INFINITE
            }
        private val timeView: TextView = itemView.findViewById(R.id.tv_chapter_time)
        private val metaDivider: View = itemView.findViewById(R.id.v_meta_divider)
        private val categoryView: TextView = itemView.findViewById(R.id.tv_chapter_category)

        /**
         * Rounds dp to the nearest pixel. For example, dp(1) at density 2.625 gives 3.125, which
         * truncates to 3.
         */
        private fun dp(value: Int) =
            (value * itemView.resources.displayMetrics.density + 0.5f).toInt()

        fun bind(item: AIHighlightChapterUiState) {
            // Changes the params the view got when it was inflated against the parent and assigns
            // them back, so the new width takes effect.
            itemView.layoutParams = itemView.layoutParams.apply {
                width = dp(if (item.width == AIHighlightChapterWidth.WIDE) 132 else 72)
            }
            // A fresh drawable on each bind. Only a playing card gets a stroke, and its colour
            // depends on dimmed.
            itemView.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dp(12).toFloat()
                setColor(if (item.dimmed) 0xFF222222.toInt() else 0xFF333333.toInt())
                if (item.playing) {
                    setStroke(
                        dp(1),
                        if (item.dimmed) 0x1AFFFFFF else 0x4DFFFFFF
                    )
                }
            }
            titleView.text = item.title
            timeView.text = item.timeText
            // The category and its divider appear only on WIDE cards that have non-empty category
            // text.
            val showCategory = item.width == AIHighlightChapterWidth.WIDE &&
                !item.categoryText.isNullOrEmpty()
            metaDivider.isVisible = showCategory
            categoryView.isVisible = showCategory
            // Text is set even while hidden; null becomes an empty string.
            categoryView.text = item.categoryText.orEmpty()
            titleView.setTextColor(if (item.dimmed) 0x4DFFFFFF else 0xFFFFFFFF.toInt())
            timeView.setTextColor(if (item.dimmed) 0x4DFFFFFF else 0x99FFFFFF.toInt())
            categoryView.setTextColor(if (item.dimmed) 0x4DFFFFFF else 0x99FFFFFF.toInt())
            metaDivider.setBackgroundColor(
                if (item.dimmed) 0x1AFFFFFF else 0x33FFFFFF
            )
            updatePlayState(item)
            // Reads title and time, then the category only when it is shown, then a now-playing
            // marker. Parts are joined with full-width commas.
            itemView.contentDescription = buildString {
                append(item.title)
                append("，")
                append(item.timeText)
                if (showCategory && item.categoryText != null) {
                    append("，")
                    append(item.categoryText)
                }
                if (item.playing) {
                    append("，正在播放")
                }
            }
            // The listener captures the item from this bind, and each rebind replaces it.
            itemView.setOnClickListener { onItemClick.invoke(item) }
        }

        fun updatePlayState(item: AIHighlightChapterUiState) {
            // Dimmed takes priority over playing: a dimmed playing card gets 77. The animation
            // uses the same value on a 0 to 1 scale, for example 77 / 255 ≈ 0.30.
            val iconAlpha = when {
                item.dimmed -> 77
                item.playing -> 255
                else -> 128
            }
            playStateIcon.imageAlpha = iconAlpha
            playingAnimation.alpha = iconAlpha / 255f
            // Exactly one of the static icon and the animation is visible at a time.
            if (item.playing) {
                playStateIcon.isVisible = false
                playingAnimation.isVisible = true
                playingAnimation.startPlaying()
            } else {
                playingAnimation.stopPlaying()
                playingAnimation.isVisible = false
                playStateIcon.isVisible = true
            }
        }

        fun releaseAnimation() {
            playingAnimation.stopPlaying()
        }

        fun stopAnimationOnDetach() {
            playingAnimation.stopPlaying()
        }
    }

    private companion object {
        val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<AIHighlightChapterUiState>() {
                // Same id means the same chapter, so DiffUtil can move or rebind a card instead of
                // replacing it.
                override fun areItemsTheSame(
                    oldItem: AIHighlightChapterUiState,
                    newItem: AIHighlightChapterUiState
                ) = oldItem.id == newItem.id

                // Any difference under equals, such as a flip in dimmed or playing, leads to a
                // rebind through bind.
                override fun areContentsTheSame(
                    oldItem: AIHighlightChapterUiState,
                    newItem: AIHighlightChapterUiState
                ) = oldItem == newItem
            }
    }

}
