// Stand-in for com.github.mjdev.libaums.driver.scsi.UnitNotReady of the libaums USB mass-storage
// library (the version the code was built against is not on Maven Central).
package com.github.mjdev.libaums.driver.scsi

import java.io.IOException

/** Thrown when a logical unit of a mass-storage device has no medium ready. */
class UnitNotReady : IOException("Unit not ready")
