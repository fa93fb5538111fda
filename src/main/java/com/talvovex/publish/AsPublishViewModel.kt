/*
 * Keeps publish-page state: the route data, the image list and the media kind to render. The list
 * and the render type sit in AtomicReferences and are replaced whole.
 */
package com.talvovex.publish

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem
import java.util.concurrent.atomic.AtomicReference
import app.aistudio.publish.PublishDataConverter
import app.aistudio.publish.ImageItem2

class AsPublishViewModel {

    // 发布数据
    var routeData: PublishDataConverter = PublishDataConverter()

    // 发图列表
    val items = AtomicReference<List<ImageItem2?>>(ArrayList())

    // 渲染类型
    val renderType = AtomicReference(RenderType.NULL)

    /**
     * Null input leaves items unchanged. Later duplicates by resourceId are dropped; null items
     * and null ids share one key, so ids [a, b, a, null, null] store [a, b, null].
     */
    fun setItems(list: List<ImageItem2?>?) {
        if (list != null) {
            val hashSet = mutableSetOf<String?>()
            val distinctList = mutableListOf<ImageItem2?>()
            list.forEach { item ->
                val id = item?.resourceId
                if (hashSet.add(id)) {
                    distinctList.add(item)
                }
            }
            this.items.set(distinctList.toMutableList())
        }
    }

    /**
     * Null changes nothing. routeData is filled before the picks are converted and deduplicated by
     * resourceId, keeping first occurrences.
     */
    fun updateItemsFromPicker(list: List<ImagePickItem>?) {
        if (list != null) {
            // 把pickitem转为底层的publishData
            routeData.fillFromItems(list)

            // 把pickitem转为发布页面的item
            this.items.set(
                list.map(PublishDataConverter::create)
                    .distinctBy { it?.resourceId }.toMutableList()
            )
        }
    }

    /**
     * Priority order: non-empty images beat video, and video beats pag; null publishData yields
     * NULL.
     */
    fun updateRenderType() {
        if (routeData.publishData?.images?.isNotEmpty() == true) {
            renderType.set(RenderType.IMAGE)
        } else if (routeData.publishData?.video != null) {
            renderType.set(RenderType.VIDEO)
        } else if (routeData.publishData?.pag != null) {
            renderType.set(RenderType.PAG)
        } else {
            renderType.set(RenderType.NULL)
        }
    }

    /**
     * Sets the type directly, without consulting routeData.
     */
    fun setRenderType(mode: RenderType) {
        renderType.set(mode)
    }

    enum class RenderType {
        NULL,
        IMAGE,
        VIDEO,
        PAG
    }
}
