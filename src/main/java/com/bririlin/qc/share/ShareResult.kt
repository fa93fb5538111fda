package com.bririlin.qc.share

/** The result of sharing a session: the share link; the same thing as [ShareLinkResult]. */
typealias ShareResult = ShareLinkResult
