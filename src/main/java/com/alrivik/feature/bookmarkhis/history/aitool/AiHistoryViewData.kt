package com.alrivik.feature.bookmarkhis.history.aitool

import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean

/** One row of the AI tool history list: the history item it shows. */
class AiHistoryViewData(val data: AiToolHistoryResponseBean.HistoryItem?)
