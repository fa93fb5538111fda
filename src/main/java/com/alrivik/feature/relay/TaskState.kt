package com.alrivik.feature.relay

/**
 * Send state of one target device in the relay window (a device row's and the relay task's).
 * DeviceListAdapter.DeviceViewHolder.showState picks its text by ordinal, so the order is fixed:
 * 1 waiting, 2 sent, 3 failed, 5 cancelled, 6 sending; the others show no text of their own.
 */
enum class TaskState {
    DEFAULT,
    IDLE,
    SUCCESS,
    FAIL,
    START,
    CANCEL,
    UPLOADING
}
