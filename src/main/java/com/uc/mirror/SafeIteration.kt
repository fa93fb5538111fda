package com.uc.mirror

/** Runs cb for each element of a snapshot of the list; see [SafeListUtils.forEachSnapshot]. */
fun <T> forEachSafely(list: List<T>?, cb: (T) -> Unit) {
    SafeListUtils.forEachSnapshot(list, cb)
}

/** Runs cb for each device of a snapshot of the device list. */
fun forEachDevice(devices: List<ProjectionDevice>?, cb: (ProjectionDevice) -> Unit) {
    SafeListUtils.forEachSnapshot(devices, cb)
}
