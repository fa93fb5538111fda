package com.alrivik.feature.study.main.practice.vmodel

import question.QuestionInfo

/**
 * The question the edit window's current page found, as the window observes it; [info] is null
 * until recognition finds one.
 */
data class QuestionVModel(val info: QuestionInfo?)
