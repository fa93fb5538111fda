package com.alrivik.base.kmp

import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.IAlgorRequestManager
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import serviceimpl.PhotoRequestImpl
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
        // The cast below throws ClassCastException if this provider is another implementation. The
        // pair is passed as second (strings) before first (bytes).
        val provider = StartupManager.getInstance().photoRequest

        // Not cancellable: the caller stays suspended until UploadImageCallback resumes cont.
        return suspendCoroutine { cont ->
            val cbk = UploadImageCallback(cont)
            (provider as PhotoRequestImpl).uploadImage(materialId,oldImageReference.second, oldImageReference.first,oldMaskReference,newImageReference,newMaskReference,imageList,deepIndex,from,cbk)
        }
    }
}
