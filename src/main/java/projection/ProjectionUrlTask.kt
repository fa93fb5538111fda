package projection

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper
import com.alrivik.feature.video.ProjectionResultCallback
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.TransStatus
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import kotlinx.coroutines.runBlocking

/**
 * Asks the drive for the cast (projection) renditions of a cloud video: the play info of the file
 * at the resolution being played, each of its resolutions as a [ProjectionVideo] (a rendition still
 * transcoding or archived has no url to cast yet). V2 asks for the whole resolution list. Runs on
 * a worker thread; the callback gets the result there.
 */
class ProjectionUrlTask(
    private val version: CloudDriveProjectionHelper.ApiVersion,
    private val fid: String?,
    private val resolution: String?,
    private val callback: ProjectionResultCallback,
) : Runnable {

    override fun run() {
        val params = VelteFenRequest(
            fid = fid.orEmpty(),
            resolution = resolution.orEmpty(),
            needResolution = version == CloudDriveProjectionHelper.ApiVersion.V2,
        ).toParams()
        val result = runBlocking { CloudPlayerRepository.getPlayInfoData(params) }
        val error = result.exceptionOrNull()
        if (error != null) {
            // A refusal from the server carries its code; anything else is an answer not read.
            val code = if (error is ResultException) CloudDriveProjectionHelper.ResultCode.RESPONSE_STATUS_ERROR
            else CloudDriveProjectionHelper.ResultCode.RESPONSE_PARSE_ERROR
            callback.onProjectionResult(fid, resolution, code, (error as? ResultException)?.code ?: 0, error.message, null)
            return
        }
        val videos = result.getOrNull()?.playInfo?.videoList.orEmpty().map {
            val waiting = TransStatus.isWaiting(it.transStatus)
            ProjectionVideo(it.name, if (waiting) null else it.videoInfo?.url, waiting)
        }
        callback.onProjectionResult(fid, resolution, CloudDriveProjectionHelper.ResultCode.OK, 0, null, videos)
    }
}
