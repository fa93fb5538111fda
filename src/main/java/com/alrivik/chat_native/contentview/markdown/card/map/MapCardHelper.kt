package com.alrivik.chat_native.contentview.markdown.card.map

/** Work that map cards share before one of them is bound. */
object MapCardHelper {
    /**
     * Gets the map views ready for a new map card: map views detached from the screen are
     * destroyed down to the two most recent, so the new card does not add to a pile of idle maps.
     */
    @JvmStatic
    fun prepare() {
        MDAMapHelper.trimNavViews()
    }
}
