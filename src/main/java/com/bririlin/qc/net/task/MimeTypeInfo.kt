/*
 * Holds a mineType string with mutable retryCount and lastCode, both starting at 0.
 */
package com.bririlin.qc.net.task

internal class MimeTypeInfo(val mineType: String) {
    var retryCount = 0
    var lastCode = 0
}
