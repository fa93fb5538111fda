package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.exception.ResultException
import kotlin.coroutines.cancellation.CancellationException

object IOSSaveToItemHelper {
    suspend fun requestSaveItem(
        repository: CloudPlayerRepository,
        fid: String,
        fileName: String,
        pdirFid: String,
        sourceId: String,
        shareId: String,
        token: String,
        sceneId: String,
        overwrite: Boolean,
        saveType: Int?
    ): SaveItemResult {
        // Turns a failed Result and any thrown error except cancellation into SaveItemFailure; only a ResultException
        // keeps its code, anything else gets -1.
        try{
            return SaveToItemSuccess(repository.saveItem(fid, fileName, pdirFid, sourceId, shareId, token, sceneId, overwrite, saveType).getOrThrow())
        }catch(e : Throwable){
            if (e is CancellationException) throw e
            return SaveItemFailure(code = (e as? ResultException)?.code?:-1, message = e.message?:"unknown error")
        }
    }
}
