/*
 * Turns the callback-based PhotoTaskRequester into a suspend call. uploadImage suspends until
 * UploadImageCallback resumes the continuation with the request's Result.
 */
package com.alrivik.base.kmp

import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.IAlgorRequestManager
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import app.bridge.PhotoTaskRequester
import startup.StartupManager

class AlgorRequestManagerImpl:IAlgorRequestManager {

    
    override suspend fun uploadImage(
        materialId: String,
        oldImageReference: Pair<List<ByteArray>?, List<String>?>,
        oldMaskReference: String,
        newImageReference: Map<String, String>,
        newMaskReference: Map<String, String>?,
        imageList: JSONObject?,
        deepIndex: Int,
        from: String?,
    ): Result<JSONObject> {
        val provider = StartupManager.getConfig().photoRequest

        // The pair is passed in reverse order, first the string list and then the byte arrays. The
        // cast to PhotoTaskRequester is unconditional, so a photoRequest of another type throws
        // ClassCastException.
        return suspendCoroutine { cont ->
            val cbk = UploadImageCallback(cont)
            (provider as PhotoTaskRequester).requestImageProcess(materialId,oldImageReference.second, oldImageReference.first,oldMaskReference,newImageReference,newMaskReference,imageList,deepIndex,from,cbk)
        }
    }
}
