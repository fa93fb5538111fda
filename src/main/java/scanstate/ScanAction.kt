package scanstate

import usbmodel.FileEntry

/** What happens to a USB file scan; ScanReducer turns a state and an action into the next state. */
sealed class ScanAction

/** A scan of the device [deviceId] begins. */
class ScanStart(val deviceId: String) : ScanAction()

/** The device's old cached rows are cleared, so inserting may begin. */
class ScanReset : ScanAction()

/** The device walk ended with [files]. */
class ScanFinishAction(val files: List<FileEntry>) : ScanAction()
