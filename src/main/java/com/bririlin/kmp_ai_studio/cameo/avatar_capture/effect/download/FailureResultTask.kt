package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

/**
 * The download state of one cameo resource, by its [id]: not started, under way with its progress,
 * downloaded to a local path, or failed with a message. [path] is the resource's url until it is
 * downloaded, then its local path; progress reports keep the path of the state they follow.
 */
sealed class FailureResultTask(val id: String, val path: String) {
    class Idle(id: String, val url: String) : FailureResultTask(id, url)

    class Progress(id: String, path: String, val progress: Float) : FailureResultTask(id, path)

    class Downloaded(id: String, val url: String, path: String) : FailureResultTask(id, path)

    class Failed(id: String, val url: String, val message: String) : FailureResultTask(id, url)
}
