/*
 * ItemCoordinates holds four lambdas rather than numbers, so each read is computed again against
 * the current layout instead of being fixed when the object is built. Its companion does a
 * breadth-first search for the first ImageView below a ViewGroup; the extension functions that
 * build coordinate lists use it to find the image inside each item.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.util.LinkedList
import java.util.Queue

data class ItemCoordinates(
    private val x: () -> Float,
    private val y: () -> Float,
    val width: () -> Float,
    val height: () -> Float,
) {

    /**
     * type为0返回x，1返回y，2返回width，3返回height，其他返回0
     */
    fun getCoordinate(type: Int): Int {
        // Each call runs the lambda again, and toInt truncates toward zero, so a width of 12.9
        // gives 12 and an x of -3.7 gives -3.
        return when (type) {
            0 -> x.invoke().toInt()
            1 -> y.invoke().toInt()
            2 -> width.invoke().toInt()
            3 -> height.invoke().toInt()
            else -> 0
        }
    }

    companion object ImageFinder {
        /**
         * 广度优先查找第一个ImageView
         */
        fun findFirstImageView(item: ViewGroup?): ImageView? {
            if (item == null) {
                return null
            }
            // The queue starts with the children only, so the item itself is never returned even
            // if it is an ImageView.
            val queue: Queue<View> = LinkedList()
            val childCount = item.childCount
            for (i in 0 until childCount) {
                val child = item.getChildAt(i)
                queue.add(child)
            }
            while (!queue.isEmpty()) {
                val remove = queue.poll()
                // Level order means a shallow ImageView in a later child wins over a deeper one in
                // an earlier child.
                if (remove is ImageView) {
                    return remove
                } else if (remove is ViewGroup) {
                    val childCount1 = remove.childCount
                    for (i in 0 until childCount1) {
                        val child1: View = remove.getChildAt(i)
                        queue.add(child1)
                    }
                }
            }
            return null
        }

    }
}
