/*
 * Choices for how a new toast is queued; this enum only names them.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

enum class ToastQueueMode {
    ENQUEUE,
    ENQUEUE_NEXT,
    REPLACE,
}
