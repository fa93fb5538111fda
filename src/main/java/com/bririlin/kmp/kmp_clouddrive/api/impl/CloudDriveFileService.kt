/*
 * Fetches metadata for a batch of file ids from the drive host and decodes it into FileListInfo
 * objects, returned as a Result. A non-200 HTTP code, an envelope whose code is not 0 or status
 * not 200, or missing data each end in a failure, and decoding runs on Dispatchers.IO.
 */
package com.bririlin.kmp.kmp_clouddrive.api.impl

import codec.JsonCodec
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveFileApi
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import app.clouddrive.data2.FileListInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer

object CloudDriveFileService : CloudDriveFileApi {

    override suspend fun getFileInfoList(
        fIds: List<String>,
        filterSecretCheckFail: Boolean
    ): Result<List<FileListInfo>> {
        val queryMap: MutableMap<String, String> = HashMap()
        // Ids are sent as one comma-separated value, e.g. ["a","b"] becomes "a,b".
        queryMap["fids"] = fIds.joinToString(",")
        queryMap["filter_secret_check_fail"] = if (filterSecretCheckFail) "1" else "0"

        return try {
            val webResponse = DriveHostRequest.client.request("/1/clouddrive/file/info/list", parameters = queryMap)
            if (webResponse.httpCode != 200) {
                // Uses the response's own error when present, otherwise a bare Exception.
                return Result.failure(webResponse.error ?: Exception())
            }
            val batchBase = withContext(Dispatchers.IO) {
                webResponse.jsonData?.let {
                    JsonCodec.json()
                        .decodeFromString(BaseResponse.serializer(), it)
                }
            }
            // batchBase is also null when the response carried no jsonData.
            if (batchBase == null || batchBase.code != 0 || batchBase.status != 200) {
                return Result.failure(Throwable("request error message: ${batchBase?.message}"))
            }
            val listData =
                batchBase.data ?: return Result.failure(Throwable("request error message: data null"))

            // The envelope's data element is decoded a second time as a list of FileListInfo.
            val fileList = withContext(Dispatchers.IO) {
                JsonCodec.json()
                    .decodeFromJsonElement<List<FileListInfo>>(
                        ListSerializer(FileListInfo.serializer()),
                        listData
                    )
            }
            return Result.success(fileList)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(Throwable("request error: parse error", e))
        }
    }

}
