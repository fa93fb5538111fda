/*
 * Holds a session id and a request id, and two instances are equal exactly when both ids match, so
 * it can work as a set or map key.
 */
package com.bririlin.qc.service

class ClickThrottle(val sessionId: String, val reqId: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClickThrottle) return false
        if (sessionId != other.sessionId) return false
        if (reqId != other.reqId) return false
        return true
    }


    override fun hashCode(): Int {
        // Both ids feed the hash so that equal pairs hash alike; for example, id hashes 1 and 2
        // give 1*31+2 = 33.
        return sessionId.hashCode() * 31 + reqId.hashCode()
    }


    override fun toString(): String {
        return "QcDeletedQA(sessionId=$sessionId, reqId=$reqId)"
    }
}
