/*
 * Keeps one trace id per scene name and returns the id for the currently selected scene. A single
 * mutex guards every read and write of the map and the current scene. The Java-facing methods
 * start the suspend calls on Dispatchers.Default without waiting for them.
 */
package com.bririlin.kmp_ai_studio.itrace

import app.ui.UuidGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ASTraceIdGenerator {

    private val traceIds = LinkedHashMap<String, String>()

    private val mutex = Mutex()

    /**
     * Starts as "createTab", so getId returns null until refresh has run for that scene.
     */
    private var currentScene: String = "createTab"

    // Intentionally a no-op; messages are discarded.
    private fun log(message: String) {
    }

    suspend fun refresh(scene: String) {
        mutex.withLock {
            val traceId = UuidGenerator.INSTANCE.generateId()
            // Replaces any earlier id for the same scene.
            traceIds[scene] = traceId
            log("Refresh in scene $scene, newId:$traceId")
        }
    }

    suspend fun switch(scene: String) {
        mutex.withLock {
            // Any other scene name leaves currentScene unchanged, and the lock is still released
            // on return.
            if (scene != "inspirationTab" && scene != "createTab") {
                return
            }
            currentScene = scene
            log("Switched to scene $scene")
        }
    }

    suspend fun getId(): String? {
        return mutex.withLock {
            val traceId = traceIds[currentScene]
            log("Got id $traceId in scene $currentScene")
            traceId
        }
    }

    suspend fun clear() {
        mutex.withLock {
            traceIds.clear()
            log("Clear")
        }
    }

    /**
     * Returns before switch runs, so a getId called right after may still see the previous scene.
     */
    fun switchTraceFromJava(scene: String) {
        CoroutineScope(Dispatchers.Default).launch {
            switch(scene)
        }
    }

    fun refreshTraceFromJava(scene: String) {
        CoroutineScope(Dispatchers.Default).launch {
            refresh(scene)
        }
    }
}
