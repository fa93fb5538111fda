package com.alrivik.feature.player.subtitle.impl

import subtitle.SubtitleLoader

/**
 * The player's [SubtitleLoader]; the interface declares nothing yet, so neither does this.
 */
class SubtitleLoaderImpl : SubtitleLoader
