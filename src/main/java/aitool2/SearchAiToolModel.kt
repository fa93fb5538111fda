/*
 * Builds the AI tool list for the search box and republishes it through notifyDataChanged. The
 * list comes from SearchCustomizeToolCache for a customized search page and from the
 * AiToolCmsManager list otherwise. onInitialize prepares both sources, fills the list once, then
 * registers a CMS callback that rebuilds it when new data arrives. Each method first asks
 * InstrumentAPI whether the companion's surgeonFlag supports its id; if so, the call goes to
 * surgeon$dispatch and the rest of the body is skipped.
 */
package aitool2

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.cms.AiToolCmsManager
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData
import com.alrivik.feature.searchpage.cms.SearchCustomizeToolCache
import ailog.AiLog
import model.BaseModel
import aitoolbar.AiToolBarModel
import aimodel.AiModelManager

class SearchAiToolModel : BaseModel(), AiToolBarModel {

    override fun onInitialize() {
        val surgeonFlag = surgeonFlag
        // Id "1" covers the whole initialization, so none of the loading below runs when it is
        // dispatched.
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this@SearchAiToolModel))
            return
        }
        super.onInitialize()
        // Both sources must be ready before refreshData reads from them.
        AiToolCmsManager.getInstance().ensureInitialized()
        SearchCustomizeToolCache.load()
        refreshData()
        val surgeonFlag1 = Companion.surgeonFlag
        // A dispatch at this point comes after the first refresh, so the list is filled but the
        // CMS callback below is never registered.
        if (InstrumentAPI.support(surgeonFlag1, "2")) {
            surgeonFlag1!!.`surgeon$dispatch`("2", arrayOf(this))
            return
        }

        // 注册Cms回调，监听CMS更新
        AiToolCmsManager.getInstance().setDataCallback { data: SearchAiToolCmsData? ->
            onCmsDataReceived(
                this,
                data
            )
        }
    }

    /**
     * Rebuilds aiToolItems from scratch, so repeated calls never pile up duplicates, and notifies
     * observers even when the new list is empty.
     */
    fun refreshData() {
        val surgeonFlag = surgeonFlag
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this@SearchAiToolModel))
            return
        }

        aiToolItems.clear()
        // 定制化搜索框，独立处理
        if (AiModelManager.isCustomPage()) {
            // Tools are chosen by the current custom biz id, so a different custom page gets its
            // own set.
            val list = SearchCustomizeToolCache.getToolsByBizId(AiModelManager.getCustomBizId())
            aiToolItems.addAll(list)
            AiLog.info("QkEvoSearchAiToolModel", "refreshData for custom page：" + list.size)
        } else {
            // 常规搜索框逻辑
            val list = AiToolCmsManager.getInstance().aiToolList
            // The AI_VIDEO entry is compared by key and dropped from the common search box.
            aiToolItems.addAll(list.filter { it.key != QkEvoSearchAiConfig.AI_VIDEO.key })
            AiLog.info("QkEvoSearchAiToolModel", "refreshData for common page：" + list.size)
        }

        notifyDataChanged()
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        /**
         * Runs for every CMS update and ignores the payload's contents: it only checks that the
         * payload is non-empty, and refreshData then reads the list again from AiToolCmsManager.
         */
        private fun onCmsDataReceived(
            aiToolModel: SearchAiToolModel,
            data: SearchAiToolCmsData?
        ) {
            val surgeonFlag = surgeonFlag
            if (InstrumentAPI.support(surgeonFlag, "4")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "4",
                    arrayOf<Any?>(aiToolModel, data)
                )
                return
            }

            if (data == null || data.aiToolList.isNullOrEmpty()) {
                return
            }
            // Custom pages are skipped because their tools come from SearchCustomizeToolCache, not
            // from CMS.
            if (!AiModelManager.isCustomPage()) {
                aiToolModel.refreshData()
                AiLog.info("QkEvoSearchAiToolModel", "registerCmsCallback for SearchAiToolCmsModel")
            }
        }
    }
}
