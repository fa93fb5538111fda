/*
 * Advances the progress bar once per second over totalSeconds, for example 32 at 3.2 s of 10 s
 * (3200*100/10000), while viewModel.finished stays true.
 */
package com.alrivik.chat_native.contentview.markdown.card

import kotlinx.coroutines.delay

suspend fun AiWriterLongMainTextCardHolder.startProgressUpdate(viewModel: AiWriterCardData,totalSeconds:Int) {
    viewModel.startTime = System.currentTimeMillis()
    viewModel.endTime = totalSeconds * 1000L
    while (viewModel.finished && System.currentTimeMillis() - viewModel.startTime < viewModel.endTime) {
        val progress = ((System.currentTimeMillis() - viewModel.startTime) * 100 / viewModel.endTime).toInt()
        setProgress(progress.coerceIn(0, 100))
        delay(1000)
    }
    // With totalSeconds 0 the loop never runs, so no division happens, and the bar jumps straight
    // to 100.
    if (viewModel.finished) {
        setProgress(100)
    }

}
