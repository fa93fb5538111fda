/*
 * Maps a failed download's raw error onto a small set of negative codes by rewriting the
 * DownloadException in place. handleDownloadFailure runs ordered checks and returns at the first
 * match, so an earlier category wins; unmatched codes are left as they came. rethrowHttpException
 * always throws.
 */
package app.util.sort

import apollo.ApolloDownloadService
import com.uc.base.module.service.ServiceLocator
import com.uc.base.net.unet.HttpException
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.ucweb.common.util.network.Network
import kotlin.math.abs

/**
 * 对下载异常进行归类，转换为统一的错误码
 */
class DownloadExceptionHandler {
    private val log = DownloadLog.createLogger("DownloadExceptionHandler")

    fun handleDownloadFailure(
        record: FileDownloadRecord,
        dwnException: DownloadException,
    ) {
        log.logEventRecord(record, "handleDownloadCommonFail", "errCode", dwnException.errCode)

        // 1. 网络连接
        if (!Network.isConnected()) {
            // Being offline overrides every other classification.
            dwnException.errCode = -10004
            return
        }

        // 2. 转码相关的错误
        when (record.dlRefLib) {
            "apollo" ->
                if (abs(dwnException.errCode) == abs(990) ||
                    abs(dwnException.errCode) == abs(991) ||
                    abs(dwnException.errCode) == abs(992) ||
                    abs(dwnException.errCode) == abs(993)) {
                    // Codes 990 to 993 match in either sign; a conversion error of 28 gives
                    // -10013, anything else -10012.
                    if(abs(record.videoConvertErrorCode) == abs(28)){
                        dwnException.errCode = -10013
                    }else{
                        dwnException.errCode = -10012
                    }
                    return
                }
            else -> {
            }
        }

        // 3. 系统存储空间
        val availableBytes = ServiceLocator.get(ApolloDownloadService::class.java).getAvailableBytes()
        // -1 means free space is unknown, and an unknown total size is skipped too; example: 50 MB
        // free for an 80 MB file gives -10007.
        if (availableBytes != -1L && record.totalSize > 0 && availableBytes < record.totalSize) {
            dwnException.errCode = -10007
            return
        }
        // 4. Unet 网络异常
        val errMsg = dwnException.errMsg

        // For http only the message counts and gains a Unet- prefix; for apollo an absolute code
        // strictly between 10000 and 20000, such as -10500, becomes -10008 with the message kept.
        if(record.dlRefLib == "http"){
            if (errMsg.length > 0 &&
                errMsg.contains("net::")
            ) {
                dwnException.errCode = -10008
                dwnException.errMsg = "Unet-$errMsg"
                return
            }
        }else if(record.dlRefLib == "apollo"){
            if(abs(dwnException.errCode) > 10000 && abs(dwnException.errCode) < 20000){
                dwnException.errCode = -10008
                return
            }
        }

        // 5. 系统 IO 异常
        val errMsg1 = dwnException.errMsg

        if(record.dlRefLib == "http"){
            if (errMsg1.length > 0 &&
                (errMsg1.contains("No such file or directory") ||
                        errMsg1.contains("Operation not permitted") ||
                        errMsg1.contains("Read-only file system"))
            ) {
                dwnException.errCode = -10009
                return
            }
        }else if(record.dlRefLib == "apollo"){
            if (abs(dwnException.errCode) == abs(-937) ||
                abs(dwnException.errCode) == abs(-936)) {
                dwnException.errCode = -10009
                return
            }
        }

        // Apollo 921 and 922 share -10007 with the free-space check.
        if(record.dlRefLib == "apollo"){
            if (abs(dwnException.errCode) == abs(-921) ||
                abs(dwnException.errCode) == abs(-922)) {
                dwnException.errCode = -10007
                return
            }
        }
        if(record.dlRefLib == "apollo"){
            if (abs(dwnException.errCode) == abs(-400)) {
                dwnException.errCode = -10010
                return
            }
        }

        if(record.dlRefLib == "apollo"){
            if (abs(dwnException.errCode) == abs(-400)) {
                dwnException.errCode = -10010
            }
        }
    }

    /**
     * The code stays 0 unless the message contains net::, which gives -10008 and replaces the
     * message with Unet: plus errorCode(); a null prefix or message is printed as null.
     */
    @Throws(Exception::class)
    fun rethrowHttpException(httpErr: HttpException, logPrefix: String?) {
        var errMsg = httpErr.message
        var errCode = 0
        if (errMsg != null && errMsg.isNotEmpty()) {
            if (errMsg.contains("net::")) {
                errCode = -10008
                errMsg = "Unet:" + httpErr.errorCode()
            }
        }
        throw ErrorCodeException(errCode, "$logPrefix pre-data is empty-$errMsg")
    }
}
