package com.alrivik.feature.player.subtitle.impl

import subtitle4.SubtitleListManager

/**
 * The page's SubtitleListManager registration, a marker like EmptySubtitleImpl: no caller reads a
 * member of the service yet.
 */
class SubtitleController2 : SubtitleListManager
