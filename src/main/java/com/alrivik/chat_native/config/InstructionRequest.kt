package com.alrivik.chat_native.config

/** How the instructions of an agent config are to be read: [source] names where the config came from. */
class InstructionRequest {
    var source: String? = null
}
