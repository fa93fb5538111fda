/*
 * Fetches pages of AI_STUDIO space items and turns those whose task status is 1 into editor-image
 * cards in the presenter's response list. requestData starts from offset 0 for the newest page,
 * and otherwise continues from nextTs, which is saved from the last item of the page before. Each
 * outcome is reported through the DataCallback cast to ListCallback.
 */
package com.talvovex.home.tab.editor

import app.cards.CardItem
import app.cards.CardType2
import cms.CmsConfig
import com.talvovex.xchannel.mvp.ChannelPresenter
import com.talvovex.xchannel.mvp.ListCallback
import com.bririlin.kmp_ai_studio.bean.EditorImage
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import xlist.AbstractListPresenter

class ASHomeEditorDataSourceDelegate : AbstractListPresenter() {
    /**
     * Offset of the last item on the most recent non-empty page; it is read only when older pages
     * are requested.
     */
    private var nextTs = 0L
    override fun requestData(
        newest: Boolean,
        params: Map<String?, Any?>?,
        callback: ChannelPresenter.DataCallback?
    ) {
        // Older pages continue from the offset of the last fetched item
        val ts = if (!newest) nextTs else 0L
        CoroutineScope(Dispatchers.Main).launch {
            val resp = AIStudioDataAPI.getSpaceItemList(
                "AI_STUDIO",
                ts,
                20,
                withDetail = true,
                sceneConfig = CmsConfig.getString(
                    "aistudio_editor_scenes_req",
                    "erase,redraw,lossless_resize,outpainting,image_matting,image_repair,general_remover,lossless_resize"
                ),
                orderBy = "updateTime",
            )
            val image = EditorImage()
            // A non-zero code reports failure with no items, and the list and nextTs stay as they
            // were.
            if (resp.code != 0) {
                if (callback != null) {
                    (callback as ListCallback).onResult(false, null, 0)
                }
                return@launch
            }
            // An empty page counts as success with nothing, and nextTs keeps its old value.
            if (resp?.data?.list.isNullOrEmpty()) {
                if (callback != null) {
                    (callback as ListCallback).onResult(true, null, 0)
                }
                return@launch
            }
            // A missing offset sets nextTs to 0, so the next older-page request starts again from
            // the beginning.
            nextTs = resp.data?.list?.lastOrNull()?.offset ?: 0L
            for (item in resp?.data?.list.orEmpty()) {
                try {
                    // Only items with task status 1 become cards; all other items are dropped.
                    when (item.content?.taskStatus) {
                        1 -> { addSceneItem(item, image.image) }
                        else -> {}
                    }
                } catch (e: Throwable) {
                    if (callback != null) {
                        (callback as ListCallback).onResult(false, null, 0)
                    }
                }
            }
            // nextTs has already moved on here, even when no item of this page passed the status
            // filter.
            if (image.image.isNotEmpty()) {
                val lst = image.image.map {
                    val data = CardItem(it.imageKey, it).apply { count = CardType2.EDITOR_IMAGE }
                    data
                }
                // The newest page replaces the shown items, while an older page is appended after
                // them.
                if (newest) {
                    response.setItems(lst)
                } else {
                    response.items.addAll(lst)
                }
                response.refreshData()
                if (callback != null) {
                    (callback as ListCallback).onResult(
                        true, lst, image.image.size
                    )
                }
            } else {
                if (callback != null) {
                    (callback as ListCallback).onResult(true, null, 0)
                }
            }
        }
    }

    private fun addSceneItem(
        item: SpaceItem,
        list: ArrayList<EditorImage2>
    ) {
        val editorImage = EditorImage2().apply {
            this.time = item.offset ?: 0L
            detailUrl = item.content?.detailUrl
            prompt = item.content?.extra?.scene
            selected = true
            recordId = item.content?.recordId
            // The id is this new object's own hashCode(), taken after the fields above are set.
            id = hashCode()
            fid = item.content?.fid
            previewPngUrl = item.content?.previewPngUrl
        }
        list.add(editorImage)
    }
}
