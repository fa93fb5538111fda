@file:JvmName("HighlightPlayable")

package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model

import app.ai.highlight.FilterSelection
import app.ai.highlight.HighlightChapter
import app.ai.highlight.isChapterSelected

/** 按当前的高光筛选，该章节是否参与播放；同 [isChapterSelected] */
fun FilterSelection.isPlayable(chapter: HighlightChapter): Boolean = isChapterSelected(chapter)
