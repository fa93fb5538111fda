package com.alrivik.feature.player.subtitle.impl

import subtitle.SubtitleStatus

/**
 * The player's [SubtitleStatus]; the interface declares nothing yet, so neither does this.
 */
class SubtitleStatusImpl : SubtitleStatus
