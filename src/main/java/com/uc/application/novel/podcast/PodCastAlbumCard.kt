/*
 * A template card that shows only the first track of a HimalayaAlbum: its cover, album and track
 * titles, formatted duration, and a play count above 1000. It shows a pause icon when
 * AudioManager2 is playing that track and a play icon otherwise. setData installs
 * AlbumCardClickListener on the card and TrackPlayClickListener on the play button. Both listeners
 * read the wrappedClickListener and deepFrom properties, which the host sets through
 * setWrappedClickListener and setDeepFromParam. The card registers itself with ViewAttachRegistry
 * while its root is attached to a window, and applySkin, first called at construction, tints the
 * duration and play-count icons.
 */
package com.uc.application.novel.podcast

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import attach.ViewAttachRegistry
import com.bravadex.android.template.core.ThemeDataView
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import com.norveza.support.audio.facade.AudioManager2
import density.DensityUtils
import app.service.api.ViewHolder
import b60.SkinAware
import ui.spans.DigitTextUtils

class PodCastAlbumCard(val context: Context) : ThemeDataView<HimalayaAlbum>, SkinAware, ViewHolder {

    /**
     * Inflated without a parent; getView casts the result to ViewGroup, so the layout's root must
     * be a ViewGroup.
     */
    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.pod_cast_classify_list_sub_page, null)

    private val coverView: HimalayaCoverView =
        rootView.findViewById(R.id.pod_cast_tracks_list_item_icon)

    private val albumTitleView =
        rootView.findViewById<TextView>(R.id.pod_cast_sub_page_album_tittle)

    private val trackTitleView =
        rootView.findViewById<TextView>(R.id.pod_cast_tracks_list_item_tittle)
    
    private val durationView =
        rootView.findViewById<TextView>(R.id.pod_cast_tracks_list_item_duration)
    
    private val playCountView =
        rootView.findViewById<TextView>(R.id.pod_cast_tracks_list_item_play_count)

    private val playButton = rootView.findViewById<AppCompatImageView>(R.id.pod_cast_tracks_list_item_play_btn)

    /**
     * Invoked by AlbumCardClickListener before the scheme is opened; the private setter leaves
     * setWrappedClickListener as the only way to change it.
     */
    var wrappedClickListener: View.OnClickListener? = null
        private set

    /**
     * Passed as the source to openPage; while it stays empty, openPage adds no "from" parameter.
     */
    var deepFrom: String = ""
        private set

    /**
     * The view properties are declared above this block, so they are already found when applySkin
     * runs here.
     */
    init {
        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Register and unregister use the same context and card, pairing each attach with
                // its detach.
                ViewAttachRegistry.register(context, this@PodCastAlbumCard)
            }

            override fun onViewDetachedFromWindow(v: View) {
                ViewAttachRegistry.unregister(context, this@PodCastAlbumCard)
            }
        })
        applySkin()
    }

    override fun getView(): ViewGroup {
        return rootView as ViewGroup
    }

    override fun onThemeChanged() {
    }

    override fun setData(albumData: HimalayaAlbum) {
        // Only the first track is shown. With no tracks the texts are cleared and the click
        // handlers removed.
        val track = albumData.tracks.firstOrNull()
        if (track != null) {
            coverView.setImageUrl(track.coverUrl)
            coverView.setRadius(10)
            albumTitleView.text = track.albumName
            trackTitleView.text = track.name
            // formatDuration reads seconds; for example a duration of 3725 shows "01:02:05" and
            // 125 shows "02:05".
            val duration = formatDuration(track.duration.toLong())
            durationView.text = duration
            val playCount = track.playCount
            // Counts of 1000 or less hide the view; from 1001 to 10000 the raw digits are shown.
            if (playCount > 1000) {
                DigitTextUtils.setViewVisible(playCountView, true)
                val countText = track.playCount.toString()
                // If the text does not parse, count becomes 0, so the raw text is shown.
                val count = try {
                    countText.toLong()
                } catch (_: Exception) {
                    0L
                }
                // Above 10000 the integer division drops the last two digits before scaling:
                // 123456 becomes 1234, then 12.34, shown as "12.34 W".
                playCountView.text = if (count > 10000) {
                    val count2 = count / 100 * 1.0f / 100
                    "$count2 W"
                } else {
                    countText
                }
            } else {
                DigitTextUtils.setViewVisible(playCountView, false)
            }

            val isPlaying = AudioManager2.getInstance().isPlaying()
            val playerData = if (isPlaying) {
                AudioManager2.getInstance().playerData
            } else {
                null
            }
            // The pause icon needs all three checks: audio is playing, the player's chapterId
            // equals trackId, and its bookTag equals albumId.
            if (isPlaying && playerData != null && playerData.chapterId == track.trackId && playerData.bookTag == track.albumId) {
                playButton.setImageDrawable(AppCompatResources.getDrawable(rootView.context, R.drawable.pod_cast_play_list_pause_icon))
            } else {
                playButton.setImageDrawable(AppCompatResources.getDrawable(rootView.context, R.drawable.pod_cast_play_list_play_icon))
            }

            rootView.setOnClickListener(AlbumCardClickListener(rootView, this, track))

            // Adds 30dp on each axis through the parent's touch delegate; this does nothing when
            // the button's parent is not a ViewGroup.
            playButton.expandTouchArea(DensityUtils.dp(30f), DensityUtils.dp(30f))

            // Both click listeners are rebuilt on every setData, so they always hold the current
            // track and album.
            playButton.setOnClickListener(TrackPlayClickListener(playButton, track, this, albumData))

        } else {
            // With no tracks, the cover and play-button icon keep whatever the previous bind set.
            albumTitleView.text = ""
            trackTitleView.text = ""
            durationView.text = ""
            DigitTextUtils.setViewVisible(playCountView, false)
            rootView.setOnClickListener(null)
            playButton.setOnClickListener(null)
        }
    }

    override fun setDeepFromParam(from: String) {
        deepFrom = from
    }

    override fun setWrappedClickListener(listener: View.OnClickListener) {
        wrappedClickListener = listener
    }

    override fun setPosition(position: Int) {
    }

    /**
     * Both compound icons are tinted with Text_Grey3 resolved through the skin context, and each
     * replaces the view's existing left drawable.
     */
    override fun applySkin() {
        val textColor2 = R.color.Text_Grey3
        durationView?.let { textView ->
            val icon1 = textView.context.resources.getDrawable(
                R.drawable.pod_cast_play_list_clock
            )
            icon1.setBounds(0, 0, icon1.intrinsicWidth, icon1.intrinsicHeight)
            SkinHelper.tintDrawable(icon1, textView.context.getColor2(textColor2))
            textView.setCompoundDrawables(null, null, null, null)
            textView.setCompoundDrawables(icon1, null, null, null)
        }

        playCountView?.let { textView ->
            val icon1 = textView.context.resources.getDrawable(
                R.drawable.pod_cast_sub_page_play_btn
            )
            icon1.setBounds(0, 0, icon1.intrinsicWidth, icon1.intrinsicHeight)
            SkinHelper.tintDrawable(icon1, textView.context.getColor2(textColor2))
            textView.setCompoundDrawables(null, null, null, null)
            textView.setCompoundDrawables(icon1, null, null, null)
        }
    }
}
