package com.uc.application.novel.readerbusiness.audio.audiobook

import app.audio.player.AudioPlayerCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** The player an assembler opens a book in; the audio player core itself. */
typealias AudioBookContext = AudioPlayerCore

/** Runs block on the IO dispatcher, unbound to any caller; see [runIOThreadGlobal]. */
fun launchIoThread(block: suspend CoroutineScope.() -> Unit): Job = runIOThreadGlobal(block)

/** Runs block on the main thread, unbound to any caller; see [runMainThreadGlobal]. */
fun launchMainThread(block: suspend CoroutineScope.() -> Unit): Job = runMainThreadGlobal(block)

/** Runs block on the main thread and returns its result; see [runMainThread]. */
suspend fun <T> withMainThread(block: suspend CoroutineScope.() -> T): T = runMainThread(block)
