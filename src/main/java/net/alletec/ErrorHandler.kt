package net.alletec

import com.uc.framework.fileupdown.upload.UploadLog

/** The log the network probe writes its events to. */
class ErrorHandler : () -> UploadLog.Logger {
    override fun invoke(): UploadLog.Logger = UploadLog.Logger("NetworkProbe", null)
}
