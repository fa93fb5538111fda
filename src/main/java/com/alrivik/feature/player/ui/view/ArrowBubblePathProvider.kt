/*
 * Parses one fixed SVG path-data string into an Android Path on every invoke call, so each caller
 * gets a new Path with the same outline.
 */
package com.alrivik.feature.player.ui.view

import android.graphics.Path
import androidx.core.graphics.PathParser

internal class ArrowBubblePathProvider : (() -> Path) {

    override fun invoke(): Path {
        val pathStr =
            "M6.60435 0.567507C7.38096 -0.18915 8.61906 -0.189172 9.39569 0.567459L12.8397 3.92275C13.6854 4.74664 14.8193 5.20771 16 5.20771H0C1.18093 5.20771 2.31516 4.74652 3.161 3.92241L6.60435 0.567507Z"
        return PathParser.createPathFromPathData(pathStr)
    }

}
