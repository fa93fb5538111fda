/*
 * Wraps camera capture parameters in a data class, so equality compares the wrapped value.
 */
package com.alrivik.chat_native

import chat.bridge.CameraCaptureParams

data class InputFiles(val data: CameraCaptureParams)
