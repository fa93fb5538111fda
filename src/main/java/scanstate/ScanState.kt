package scanstate

import usbmodel.FileEntry

/**
 * Where a USB file scan stands. A scan goes Idle -> Started (the device's old cached rows are
 * being cleared) -> Scanning (found files are inserted) -> Finished.
 */
sealed class ScanState

/** No scan has been requested yet. */
object ScanIdle : ScanState()

/** A scan of the device [deviceId] was started; its cached rows are not cleared yet. */
data class ScanStarted(val deviceId: String) : ScanState()

/** The cache is clear and found files are being inserted. */
object ScanScanning : ScanState()

/** The device walk ended with [files]. */
data class ScanFinished(val files: List<FileEntry>) : ScanState()
