/*
 * Describes a change to a list of ChatQAModel entries: an append or replace at a given index, or
 * an initial load, each carrying the session's update tag.
 */
package com.alrivik.chat_native.contentview.data_model

import com.bririlin.qc.api.QcSessionVModel

sealed class QAListUpdate(
    val tag: QcSessionVModel.QAListUpdateTag,
) {
    class Append(
        val index: Int,
        val chatQA: ChatQAModel,
        tag: QcSessionVModel.QAListUpdateTag,
    ) : QAListUpdate(tag)

    class Replace(
        val index: Int,
        val chatQA: ChatQAModel,
        tag: QcSessionVModel.QAListUpdateTag,
    ) : QAListUpdate(tag)

    class Initial(
        tag: QcSessionVModel.QAListUpdateTag,
    ) : QAListUpdate(tag)
}
