package com.bririlin.qc.share

/** What a session share asks to share; the same thing as [ShareMeta]. */
typealias ShareRequest = ShareMeta
