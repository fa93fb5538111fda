package com.alrivik.feature.player.subtitle.impl

import subtitle.SubtitleEvents

/**
 * The player's [SubtitleEvents]; the interface declares nothing yet, so neither does this.
 */
class SubtitleEventsImpl : SubtitleEvents
