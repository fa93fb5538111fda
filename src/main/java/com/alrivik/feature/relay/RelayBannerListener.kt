package com.alrivik.feature.relay

import com.alrivik.feature.relay.req.RelayBannerData

/** Hears the relay banner: its close button, its action button and its dismissal. */
interface RelayBannerListener {
    fun onClose(data: RelayBannerData?)

    fun onAction(data: RelayBannerData?)

    fun onDismissed(data: RelayBannerData?)
}
