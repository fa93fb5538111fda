package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject

/**
 * An image algorithm the editor can run on the server (super resolution, expansion, matting,
 * segmentation, redraw ...). Each kind names its [taskType] and the service ([product]) that runs
 * it, and gives its parameters as JSON ([asJsonObject]); [processImage] uploads an image with
 * them and returns the typed reply [R].
 */
abstract class Algorithm<R : AlgorithmResult> {

    /** The task type reported to the service and to tracing. */
    abstract val taskType: String

    /** The service that runs the algorithm. */
    open val product: String get() = PRODUCT

    /** The algorithm's parameters, sent along with the image. */
    abstract fun asJsonObject(): JsonObject

    /** The parameters as recorded in traces. */
    open fun itraceRecord(): String = asJsonObject().toString()

    /** Runs the algorithm on [image] within [context]'s time budget. */
    abstract suspend fun processImage(image: InputImage?, context: Context): R

    override fun toString(): String = "${javaClass.simpleName}(${asJsonObject()})"

    /** The image an algorithm works on: by URL, or as encoded bytes. */
    sealed class InputImage {
        data class URL(val url: String?) : InputImage()

        class Bytes(val bytes: ByteArray?) : InputImage() {
            override fun toString(): String = "Bytes(${bytes?.size ?: "null"} bytes)"
        }
    }

    /**
     * How a request runs: its time budget in milliseconds ([timeout]) and the session values sent
     * with it. Callers hand the values in under one of three names ([params], [extraParams],
     * [attrs]); the map is kept, not copied, so values added to it afterwards are sent too.
     * [timeoutMS] is a budget given under that name, [fileSize] the size of the file and
     * [extras] further values.
     */
    data class Context(
        val timeout: Long = DEFAULT_TIMEOUT,
        val params: Map<String, String>? = null,
        val extraParams: Map<String, String>? = null,
        val attrs: Map<String, String>? = null,
        val timeoutMS: Long? = null,
        val fileSize: Long = 0L,
        val extras: Map<String, String> = emptyMap(),
    ) {
        /** The budget to apply: [timeoutMS] when given, else [timeout]. */
        val budget: Long get() = timeoutMS ?: timeout

        /** All values sent with the request, merged in the order params, extraParams, attrs, extras. */
        val stats: Map<String, String>
            get() = buildMap {
                params?.let { putAll(it) }
                extraParams?.let { putAll(it) }
                attrs?.let { putAll(it) }
                putAll(extras)
            }
    }

    companion object {
        /** The service all editor algorithms run on. */
        const val PRODUCT: String = "ai_studio_image_edit"

        /** One minute. */
        const val DEFAULT_TIMEOUT: Long = 60_000L
    }
}
