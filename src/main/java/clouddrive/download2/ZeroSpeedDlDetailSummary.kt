/*
 * Mutable holder of connection counts and flags, all defaulting to zero or false.
 */
package clouddrive.download2

data class ZeroSpeedDlDetailSummary(var conCount: Int = 0, var conHasDataIntime: Boolean = false, var conNoDataType: Int = 0,
                                    var conHasData: Boolean = false)
