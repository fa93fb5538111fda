/*
 * Triggers fetchSessionDetail with a null argument on the service.
 */
package com.bririlin.qc.service

suspend fun QcQASessionListServiceImpl.syncSessionDetailFunc() {
    fetchSessionDetail(null)
}
