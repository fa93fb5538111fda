/*
 * Holds one image's description as read by fastjson. @JSONField binds each property to a JSON key,
 * snake_case except agentId. Every property is nullable and starts as null, and the accessors just
 * read and write the backing field. The four container values describe a rectangle, which
 * toLocation packs into a FloatArray with 0 in place of any missing value. @Keep stops code
 * shrinking from removing the class or its members.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ImageData() {
    /**
     * url and download_url are read from separate keys.
     */
    @JSONField(name = "url")
    var url: String? = null

        get() {
            @kotlin.Suppress("NULL_FOR_NONNULL_TYPE") return field
        }
        set(value) {
            field = value
        }

    @JSONField(name = "download_url")
    var downloadUrl: String? = null

        get() {
            @kotlin.Suppress("NULL_FOR_NONNULL_TYPE") return field
        }
        set(value) {
            field = value
        }

    @JSONField(name = "material_id")
    var materialId: String? = null

        get() {
            @kotlin.Suppress("NULL_FOR_NONNULL_TYPE") return field
        }
        set(value) {
            field = value
        }

    /**
     * height and width are stored here but are not used by toLocation.
     */
    @JSONField(name = "height")
    var height: Float? = null

        get() {
            @kotlin.Suppress("NULL_FOR_NONNULL_TYPE") return field
        }
        set(value) {
            field = value
        }

    @JSONField(name = "width")
    var width: Float? = null

        get() {
            @kotlin.Suppress("NULL_FOR_NONNULL_TYPE") return field
        }
        set(value) {
            field = value
        }

    /**
     * Together with container_y, container_width and container_height, this defines the rectangle
     * that toLocation returns.
     */
    @JSONField(name = "container_x")
    var containerX: Float? = null

        get() {
            @kotlin.Suppress("NULL_FOR_NONNULL_TYPE") return field
        }
        set(value) {
            field = value
        }

    @JSONField(name = "container_y")
    var containerY: Float? = null

        get() {
            @kotlin.Suppress("NULL_FOR_NONNULL_TYPE") return field
        }
        set(value) {
            field = value
        }

    @JSONField(name = "container_width")
    var containerWidth: Float? = null

        get() {
            @kotlin.Suppress("NULL_FOR_NONNULL_TYPE") return field
        }
        set(value) {
            field = value
        }

    @JSONField(name = "container_height")
    var containerHeight: Float? = null

        get() {
            @kotlin.Suppress("NULL_FOR_NONNULL_TYPE") return field
        }
        set(value) {
            field = value
        }

    /**
     * This key is camelCase, unlike the others, so the JSON must use "agentId" exactly.
     */
    @JSONField(name = "agentId")
    var agentId: String? = null

        get() {
            @kotlin.Suppress("NULL_FOR_NONNULL_TYPE") return field
        }
        set(value) {
            field = value
        }

    /**
     * Order is x, y, width, height. For example, containerX 10, containerY null, containerWidth
     * 100 and containerHeight 50 give [10, 0, 100, 50].
     */
    fun toLocation(): FloatArray {
        // toFloat on a Float returns the same value; the elvis supplies 0 when the value is null.
        val x = containerX?.toFloat() ?: 0F
        val y = containerY?.toFloat() ?: 0F
        val width = containerWidth?.toFloat() ?: 0F
        val height = containerHeight?.toFloat() ?: 0F
        return floatArrayOf(x, y, width, height)
    }
}
