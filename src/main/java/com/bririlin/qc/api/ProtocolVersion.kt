package com.bririlin.qc.api

/** The version of the chat protocol; [version] is sent with each request as protocol_version. */
enum class ProtocolVersion(val version: String) {
    V2("2"),
}
