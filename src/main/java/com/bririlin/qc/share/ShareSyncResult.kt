package com.bririlin.qc.share

/**
 * The result of taking over a shared session: the session it was shared from and whether it is
 * the user's own; the same thing as [SyncShareIdData].
 */
typealias ShareSyncResult = SyncShareIdData
