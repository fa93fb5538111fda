package com.alrivik.feature.relay

/**
 * Hears the states of sending to another device (started, animation, success, failure …).
 * The relay code reports under three names that pass along one chain —
 * [update] -> [onStateChanged] -> [onState] — so an observer overrides the one it has.
 */
interface RelayObserver {

    fun update(state: UploadState) {
        onStateChanged(state)
    }

    fun onStateChanged(state: UploadState) {
        onState(state)
    }

    fun onState(state: UploadState) {
    }
}
