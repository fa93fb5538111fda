/*
 * Holds one snapshot of a practice question page, which QuesPageVModel rebuilds from its model on
 * each update.
 */
package com.alrivik.feature.study.main.practice.vmodel

import com.alrivik.feature.study.main.practice.model.PageState
import question.QuestionInfo

data class QuesPageState(
    val id: String,
    val loading: Boolean,
    val state: PageState,
    val originImageId: String?,
    val imageId: String?,
    val question: QuestionInfo?,
    val captureRotation: Int,

    // 去掉笔记
    val removeHandwrite: Boolean,
)
