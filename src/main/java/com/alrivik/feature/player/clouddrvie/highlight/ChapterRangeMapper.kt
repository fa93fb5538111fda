/*
 * Turns a chapter position into a clip window that starts five seconds earlier and stays inside
 * the video.
 */
package com.alrivik.feature.player.clouddrvie.highlight

import app.ai.highlight.HighlightChapter
import kotlin.math.min

class ChapterRangeMapper(private val durationMillis: Long) : (HighlightChapter) -> Pair<Long, Long> {

    override fun invoke(chapter: HighlightChapter): Pair<Long, Long> {
        val start = (chapter.positionMillis - 5000L).coerceIn(0L, durationMillis)
        // At 59000 ms in a 60000 ms video, the start is 54000 and the length is 6000.
        val duration = min(20_000L, durationMillis - start)
        return start to duration
    }
}
