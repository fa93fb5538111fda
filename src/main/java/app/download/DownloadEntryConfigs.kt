/*
 * Reads the download-entry configs from CMS once, indexes them by entry key, and answers per-task
 * questions (name, blocked functions, deleted-file toast and dialog) by looking up the task's
 * entry. Both the fetch and the index are lazy, so the first query triggers them and later queries
 * reuse the cached map.
 */
package app.download

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2
import com.alrivik.feature.downloadpage.normaldownload.utils.CmsDownloadEntryConfig

object DownloadEntryConfigs {

    /**
     * Fetched at most once; a null result leaves the index empty.
     */
    private val cmsMultiData = lazy<CMSMultiData<CmsDownloadEntryConfig>?> {
        CMSService.getInstance().getMultiDataConfig("cms_download_entry_config", CmsDownloadEntryConfig::class.java)
    }

    // 按入口索引的下载入口配置
    private val entryConfigs = lazy {
        loadEntryConfigs()
    }

    @JvmStatic
    fun loadEntryConfigs(): Map<String, CmsDownloadEntryConfig> {
        val entryConfigs = mutableMapOf<String, CmsDownloadEntryConfig>()
        // A later config with the same entry key replaces an earlier one; a null multi-data or
        // null list yields an empty map.
        cmsMultiData.value?.bizDataList?.forEach { config ->
            entryConfigs[config.entry] = config
        }
        return entryConfigs
    }

    /**
     * Builds a fresh map on each call, seeded with the built-in web entry; a CMS config with that
     * same key overrides its label.
     */
    fun getEntryNames(): Map<String, String> = mutableMapOf(
        "quark_web" to "网页下载",
    ).also {
        entryConfigs.value.forEach { entry ->
            it[entry.key] = entry.value.entryName
        }
    }

    fun getBlockFunctions(task: DownloadTask2): List<String>? {
        val config = entryConfigs.value[task.entry] ?: return null
        return config.blockFunctions
    }

    fun getEntryName2(task: DownloadTask2): String? {
        if (task.entry == "quark_web") return "网页下载"
        val config = entryConfigs.value[task.entry] ?: return null
        return config.entryName
    }

    /**
     * Returns null for an unknown entry; otherwise falls back to a sentence built from the entry's
     * name when the configured toast is null or empty.
     */
    fun getFileDeletedToast(task: DownloadTask2): String? {
        val config = entryConfigs.value[task.entry] ?: return null
        val toast = config.fileDeletedToast
        return if (toast.isNullOrEmpty()) {
            "源文件已删除，请前往${config.entryName}下载"
        } else {
            toast
        }
    }

    fun shouldShowFileDeletedDialog(task: DownloadTask2): Boolean {
        // A task whose entry has no config shows the dialog by default.
        val config = entryConfigs.value[task.entry] ?: return true
        return config.showFileDeletedDialog
    }
}
