/*
 * On a click that passes ClickUtils.isFastClickView, forwards the click to the card's wrapped
 * listener if one is set, then opens the track's non-null scheme with the card's deepFrom as
 * source.
 */
package com.uc.application.novel.podcast

import android.view.View
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum
import com.norveza.platform.framework.util.ClickUtils

class AlbumCardClickListener(private val rootView: View, private val cardView: PodCastAlbumCard, private val track: HimalayaAlbum.Track) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClickView(rootView)) {
            cardView.wrappedClickListener?.onClick(v)
            track.scheme?.let { it.openPage(cardView.deepFrom) }
        }
    }
}
