package com.bririlin.kmp_ai_studio.cameo.cache

import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SameNoteListResponse

// Only the key is passed; the remaining parameters keep their defaults.
private suspend fun requestByIdDeferred(key: String): SameNoteListResponse =
    AIStudioDataAPI.fetchSameNoteList(key)
