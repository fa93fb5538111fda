/*
 * Turns generation result data into PhotoViewJsData, and builds lists of ItemCoordinates from a
 * View, a ViewPager2, a RecyclerView or the children of a ViewGroup. Pager and recycler entries
 * hold a weak reference and look up the item view on every read. Such a read returns 0 when the
 * list is gone, the position has no laid-out view, or that view holds no ImageView. For ViewGroup
 * children, the window position is fixed when the list is collected, while the size is read live.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alrivik.feature.quamera.bean.MellaZoGenerateData
import java.lang.ref.WeakReference

fun MellaZoGenerateData.toPhotoViewJsData(
    reqId: String?,
    query: String?,
    hasReferPic: Boolean,
    referPicFrom: String?,
    polishType: String?,
    currentIndex: Int,
): PhotoViewJsData {
    // Images come only from the first message's metaData; if messages is null or empty, imageList
    // stays null.
    val images = messages?.takeIf { it.isNotEmpty() }?.get(0)?.metaData?.images
    val params = this.params

    val imageList = images?.map { image ->
        ImageData().apply {
            url = image?.url
            downloadUrl = image?.downloadUrl
            materialId = image?.materialId
            width = image?.width?.toFloat()
            height = image?.height?.toFloat()
        }
    }

    return PhotoViewJsData().apply {
        isNative = true
        this.reqId = reqId
        this.query = query
        // Inside apply the parameter shadows the property, so this.query takes the parameter,
        // while prompt takes the receiver's own query.
        prompt = this@toPhotoViewJsData.query
        this.polishType = polishType
        fpFrom = "native_result"
        // 原样转传接口的参数
        if (params != null) {
            sourceTemplateId = params.templateId
            sourceTemplateName = params.templateName
            sizeId = params.size
            // Only the first feature becomes styleId; it is left unset when features is null or
            // empty.
            if (params.features?.isNotEmpty() == true) {
                styleId = params.features?.get(0)
            }
        }
        // 额外透传的结果生成参数
        this.imageList = imageList
        // The flag is sent as the string "1" or "0", not as a boolean.
        this.hasReferPic = if (hasReferPic) "1" else "0"
        this.referPicFrom = referPicFrom
        clickIndex = currentIndex
    }
}

/**
 * The lambdas capture the view, so x and y are read from its window position each time. Width and
 * height are measured sizes, which are 0 before the first measure pass.
 */
fun View.getViewCoordinates(): ItemCoordinates {
    return ItemCoordinates({
        getWindowX(this)
    }, {
        getWindowY(this)
    }, {
        getViewWidth(this)
    }, {
        getViewHeight(this)
    })
}

fun getWindowX(it: View): Float {
    // getLocationInWindow fills index 0 with x and index 1 with y, relative to the window, not the
    // screen.
    val location = IntArray(2)
    it.getLocationInWindow(location)
    return location[0].toFloat()
}

fun getWindowY(it: View): Float {
    val location = IntArray(2)
    it.getLocationInWindow(location)
    return location[1].toFloat()
}

fun getViewWidth(it: View): Float {
    return it.measuredWidth.toFloat()
}

fun getViewHeight(it: View): Float {
    return it.measuredHeight.toFloat()
}

fun ViewPager2.collectPagerCoordinates(): List<ItemCoordinates> {
    // This treats the pager's first child as its internal RecyclerView, and takes the item count
    // from that RecyclerView's adapter.
    val child = getChildAt(0)
    val recycler = child as RecyclerView
    val count = recycler.adapter?.itemCount ?: 0
    if (count == 0) {
        return emptyList()
    }
    val result = mutableListOf<ItemCoordinates>()
    // The lambdas do not use i, so every entry reads the pager's current item; only the list
    // length follows the adapter count.
    for (i in 0 until count) {
        // The weak reference keeps the returned lambdas from holding the pager alive; once it is
        // collected, every read gives 0.
        val wr = WeakReference(this)
        result.add(ItemCoordinates({
            getPagerX(wr)
        }, {
            getPagerY(wr)
        }, {
            getPagerWidth(wr)
        }, {
            getPagerHeight(wr)
        }))
    }
    return result
}

private fun getPagerX(it: WeakReference<ViewPager2>): Float {
    val location = IntArray(2)
    val pager = it.get()
    if (pager != null) {
        val child = pager.getChildAt(0)
        val recycler = if (child is RecyclerView) child else null
        if (recycler != null) {
            val currentItem = pager.currentItem
            // The ImageView only has to exist in the current page; the position returned is that
            // of the RecyclerView, not of the image.
            if (recycler.layoutManager?.findViewByPosition(currentItem)?.let {
                    ItemCoordinates.findFirstImageView(
                        it as ViewGroup
                    )
                } != null) {
                recycler.getLocationInWindow(location)
                return location[0].toFloat()
            }
        }
    }
    return 0f
}

private fun getPagerY(it: WeakReference<ViewPager2>): Float {
    val location = IntArray(2)
    val pager = it.get()
    if (pager != null) {
        val child = pager.getChildAt(0)
        val recycler = if (child is RecyclerView) child else null
        if (recycler != null) {
            val currentItem = pager.currentItem
            if (recycler.layoutManager?.findViewByPosition(currentItem)?.let {
                    ItemCoordinates.findFirstImageView(
                        it as ViewGroup
                    )
                } != null) {
                recycler.getLocationInWindow(location)
                return location[1].toFloat()
            }
        }
    }
    return 0f
}

private fun getPagerWidth(it: WeakReference<ViewPager2>): Float {
    val pager = it.get()
    if (pager != null) {
        val child = pager.getChildAt(0)
        val recycler = if (child is RecyclerView) child else null
        if (recycler != null) {
            val currentItem = pager.currentItem
            if (recycler.layoutManager?.findViewByPosition(currentItem)?.let {
                    ItemCoordinates.findFirstImageView(
                        it as ViewGroup
                    )
                } != null) {
                // This is the RecyclerView's measured width, matching the x and y above, which
                // also come from the RecyclerView.
                return recycler.measuredWidth.toFloat()
            }
        }
    }
    return 0f
}

private fun getPagerHeight(it: WeakReference<ViewPager2>): Float {
    val pager = it.get()
    if (pager != null) {
        val child = pager.getChildAt(0)
        val recycler = child as? RecyclerView
        if (recycler != null) {
            val currentItem = pager.currentItem
            if (recycler.layoutManager?.findViewByPosition(currentItem)?.let {
                    ItemCoordinates.findFirstImageView(
                        it as ViewGroup
                    )
                } != null) {
                return recycler.measuredHeight.toFloat()
            }
        }
    }
    return 0f
}

/**
 * 收集RecyclerView中每个Item相关的数据
 */
fun RecyclerView.collectItemCoordinates(): List<ItemCoordinates> {
    // The count includes positions that are not laid out; their entries read 0 until their views
    // are attached.
    val count = adapter?.itemCount ?: 0
    if (count == 0) {
        return emptyList()
    }
    val result = mutableListOf<ItemCoordinates>()
    for (i in 0 until count) {
        val wr = WeakReference(this)
        result.add(ItemCoordinates({
            // A Kotlin for loop binds a fresh i on each pass, so each entry keeps its own adapter
            // position.
            getItemX(wr, i)
        }, {
            getItemY(wr, i)
        }, {
            getItemWidth(wr, i)
        }, {
            getItemHeight(wr, i)
        }))
    }
    return result
}

/**
 * 收集ViewGroup中Image数据
 */
fun ViewGroup.collectImageCoordinates(): List<ItemCoordinates> {
    val childCount = childCount
    if (childCount == 0) {
        // Only direct children are scanned. A child adds at most one entry, and a child without an
        // image adds none, so list indexes can differ from child indexes: with the children
        // [ImageView, TextView, FrameLayout holding an image], the list has 2 entries.
        return mutableListOf()
    }
    val result = mutableListOf<ItemCoordinates>()
    for (i in 0 until childCount) {
        val location = IntArray(2)
        val image = when (val child = getChildAt(i)) {
            is ImageView -> {
                child
            }

            is ViewGroup -> {
                ItemCoordinates.findFirstImageView(child)
            }

            else -> {
                null
            }
        }
        if (image != null) {
            // The location is filled once here, and the lambdas read this same array. So x and y
            // stay a snapshot from collection time, while width and height below follow later
            // layout.
            image.getLocationInWindow(location)
            result.add(
                ItemCoordinates(
                    { getArrayX(location) },
                    { getArrayY(location) },
                    { getImageWidth(image) },
                    { getImageHeight(image) }
                )
            )
        }
    }
    return result
}

fun getArrayX(array: IntArray): Float {
    return array[0].toFloat()
}

fun getArrayY(array: IntArray): Float {
    return array[1].toFloat()
}

fun getImageWidth(image: ImageView): Float {
    return image.measuredWidth.toFloat()
}

fun getImageHeight(image: ImageView): Float {
    return image.measuredHeight.toFloat()
}

private fun getItemX(it: WeakReference<RecyclerView>, position: Int): Float {
    val location = IntArray(2)
    val recycler = it.get()
    if (recycler != null) {
        // findViewByPosition gives null for positions without an attached view, which falls
        // through to 0. The result is the window position of the image inside the item, not of the
        // item itself.
        recycler.layoutManager?.findViewByPosition(position)?.let {
            ItemCoordinates.findFirstImageView(
                it as ViewGroup
            )?.let { target ->
                target.getLocationInWindow(location)
                return location[0].toFloat()
            }
        }
    }
    return 0f
}

private fun getItemY(it: WeakReference<RecyclerView>, position: Int): Float {
    val location = IntArray(2)
    val recycler = it.get()
    if (recycler != null) {
        recycler.layoutManager?.findViewByPosition(position)?.let {
            ItemCoordinates.findFirstImageView(
                it as ViewGroup
            )?.let { target ->
                target.getLocationInWindow(location)
                return location[1].toFloat()
            }
        }
    }
    return 0f
}

/**
 * This is the image's measured size, not the item's, so any padding or other views in the item are
 * left out.
 */
private fun getItemWidth(it: WeakReference<RecyclerView>, position: Int): Float {
    val recycler = it.get()
    if (recycler != null) {
        recycler.layoutManager?.findViewByPosition(position)?.let {
            ItemCoordinates.findFirstImageView(
                it as ViewGroup
            )?.let { target ->
                return target.measuredWidth.toFloat()
            }
        }
    }
    return 0f
}

private fun getItemHeight(it: WeakReference<RecyclerView>, position: Int): Float {
    val recycler = it.get()
    if (recycler != null) {
        recycler.layoutManager?.findViewByPosition(position)?.let {
            ItemCoordinates.findFirstImageView(
                it as ViewGroup
            )?.let { target ->
                return target.measuredHeight.toFloat()
            }
        }
    }
    return 0f
}
