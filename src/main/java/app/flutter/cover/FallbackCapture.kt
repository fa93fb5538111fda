package app.flutter.cover

/**
 * The cancel action stored below API 29 or without hardware acceleration, where the pre-draw
 * dismissal path is not used: nothing was registered, so cancelling has nothing to undo — the
 * same no-op as [NoopCoverCancel].
 */
typealias FallbackCapture = NoopCoverCancel
