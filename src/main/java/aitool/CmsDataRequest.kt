package aitool

import app.data.source.DataListener
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolCmsData
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A source of tools read from a CMS entry ([cmsResCode], data of [dataClass]): init reads the
 * entry's first data item and listens for later versions; the tools are that item's list.
 */
class CmsDataRequest<T : AiToolCmsData>(
    private val dataClass: Class<T>,
    private val cmsResCode: String
) : AiToolModel, MultiDataConfigListener<T> {
    private val toolItems: MutableList<AiToolItem> = ArrayList()
    private val listeners = CopyOnWriteArrayList<DataListener<AiToolItem>>()
    private var loaded = false

    override fun init() {
        if (loaded) return
        loaded = true
        apply(CMSService.getInstance().getMultiDataConfig(cmsResCode, dataClass))
        CMSService.getInstance().addMultiDataConfigListener(cmsResCode, dataClass, false, this)
    }

    override fun onMultiDataChanged(key: String?, multiData: CMSMultiData<T>?, fromCache: Boolean) {
        apply(multiData)
    }

    /** An empty answer keeps the tools held before. */
    private fun apply(multiData: CMSMultiData<T>?) {
        val data = multiData?.bizDataList?.firstOrNull() ?: return
        toolItems.clear()
        toolItems.addAll(data.getDataList())
        val snapshot = ArrayList(toolItems)
        listeners.forEach { it.onDataLoaded(this, snapshot) }
    }

    override fun getItems(): List<AiToolItem> = toolItems

    override fun addListener(listener: DataListener<AiToolItem>) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeItem(item: AiToolItem) {
        toolItems.remove(item)
    }

    override fun destroy() {
        CMSService.getInstance().removeConfigListener(cmsResCode, this)
        loaded = false
        listeners.clear()
    }
}
