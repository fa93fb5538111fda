/*
 * Pairs a question's UI main state with its index and the total count.
 */
package com.alrivik.chat_native.contentview.data_model

import com.bririlin.qc.api.QcQAUIState

class QuestionStateInfo(
    val state: QcQAUIState.MainState,
    val index: Int,
    val total: Int
)
