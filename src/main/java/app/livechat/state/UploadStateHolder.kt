/*
 * Classifies upload-state strings through companion functions: "5" counts as finished, and "0" or
 * "1" as pending.
 */
package app.livechat.state

class UploadStateHolder {

    companion object UploadStateChecker {

        /**
         * 是否上传完成
         */
        fun isFinished(uploadState: String?): Boolean {
            // A null state is never finished.
            return "5" == uploadState
        }

        /**
         * 是否尚未开始上传或上传中（"0" 或 "1"）
         */
        fun isUploadPending(uploadState: String) = "0" == uploadState || "1" == uploadState
    }
}
