/*
 * Picks the video style filter for one source request and hands a snapshot to the callback through
 * forwardOriginal. It reads the stored selection on the IO dispatcher, checks whether the request
 * belongs to the captured page, then drops the result if the active capture or account changed
 * before forwarding the decision.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter

import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterCollectionResolver
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterSelection
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterStore
import com.uc.mirror.enhance.EnhanceMarker
import com.uc.mirror.enhance.SourceKey
import com.uc.mirror.enhance.VideoFilter
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.player.clouddrvie.stylefilter.NativeStyleFilterHost.PageCapture
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every early exit forwards VideoFilter.original() with a reason string, so the callback is
 * reached on each path except cancellation.
 */
private suspend fun NativeStyleFilterHost.resolveJob(capture: PageCapture, request: SourceKey, callback: EnhanceMarker) {
    val selection = try {
        withContext(Dispatchers.IO) {
            // A stored selection wins, and capture.selection is used only when the store returns
            // null.
            StyleFilterStore().getStyleFilter(capture.context) ?: capture.selection
        }
    } catch (error: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as a
        // preference error.
        throw error
    } catch (error: Exception) {
        forwardOriginal(callback, VideoFilter.original(), "preference_error_${error.javaClass.simpleName}")
        return
    }
    if (selection == StyleFilterSelection.Original) {
        forwardOriginal(callback, VideoFilter.original(), "selected_original")
        return
    }
    // A failed membership lookup counts as "not a member".
    val isMember = try {
        // A request matching the capture counts as a member without a lookup; otherwise the lookup
        // needs a non-null scope and an internal, non-local request with a non-blank fid.
        if (requestMatchesCapture(capture, request)) {
            true
        } else {
            capture.context.resolveScope()?.let {
                request.isInternal &&
                    !request.isLocal &&
                    request.fid.isNotBlank() &&
                    StyleFilterCollectionResolver.isMember(
                        request.fid,
                        capture.context,
                        capture.guestInfo,
                        capture.order,
                    )
            } ?: false
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        false
    }
    // Discard the result when the active capture or the signed-in account changed meanwhile.
    if (activeId != capture.id || captures[capture.id] !== capture ||
        capture.context.accountId != (AccountManager.getInstance().uid ?: "")
    ) {
        forwardOriginal(callback, VideoFilter.original(), "scope_or_account_changed")
        return
    }
    // The fid is recorded on the capture only after the staleness check passes.
    if (isMember) capture.members.add(request.fid)
    if (!isMember) {
        forwardOriginal(callback, VideoFilter.original(), "membership_unconfirmed")
        return
    }
    // Only confirmed members reach decide, whose snapshot and reason are forwarded.
    val decision = decide(selection)
    forwardOriginal(callback, decision.snapshot, decision.reason)
}
