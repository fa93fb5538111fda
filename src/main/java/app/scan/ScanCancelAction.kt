package app.scan

/**
 * Action: 取消扫描 (the running scan is cancelled); ScanCancelReducer turns ScanStart into
 * ScanCancelled on it.
 */
class ScanCancelAction : AppRuntime()
