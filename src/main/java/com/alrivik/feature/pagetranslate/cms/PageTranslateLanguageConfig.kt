/*
 * Keeps the page-translation source and target language names taken from the CMS config
 * "web_translate_data". init() first reads the config's current value and then registers this
 * object as a listener, so both the first load and later changes go through updateLanguages.
 * updateLanguages replaces a list only when the new data has a non-empty value, so the getters
 * keep the last good names and return null until some data has arrived. runPreload posts a
 * CmsSyncRunnable to ThreadManager, and a flag makes every later call do nothing.
 */
package com.alrivik.feature.pagetranslate.cms

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.ucweb.common.util.thread.ThreadManager
import app.translate.CmsSyncRunnable

object PageTranslateLanguageConfig : MultiDataConfigListener<PageTranslateLanguagesCMSData> {
    private var srcLanguages: Array<String>? = null
    private var tgtLanguages: Array<String>? = null
    private var listenerRegistered: Boolean = false

    override fun onMultiDataChanged(
        key: String?,
        data: CMSMultiData<PageTranslateLanguagesCMSData>?,
        isFirstLoad: Boolean
    ) {
        if (data != null) {
            updateLanguages(data)
        }
    }

    private fun updateLanguages(data: CMSMultiData<PageTranslateLanguagesCMSData>) {
        // Only the first biz data entry is read; a null or empty list leaves both arrays
        // unchanged.
        val bizData = data.bizDataList?.firstOrNull()
        if (bizData != null) {
            bizData.tgtLanguageList?.let { list ->
                if (list.isNotEmpty()) {
                    // Names are copied in list order, so a list of three languages gives a
                    // three-element array of their names.
                    val languages = Array(list.size) { "" }
                    for ((index, language) in list.withIndex()) {
                        languages[index] = language.name
                    }
                    tgtLanguages = languages
                }
            }
            // A missing source language or empty name keeps the previous value; the source is
            // stored as a one-element array.
            if (!bizData.srcLanguage?.name.isNullOrEmpty()) {
                srcLanguages = arrayOf(bizData.srcLanguage.name)
            }
        }
    }

    val srcLanguageNames: Array<String>?
        get() = srcLanguages

    val tgtLanguageNames: Array<String>?
        get() = tgtLanguages

    @JvmStatic
    fun init() {
        val dataChangeListener: CMSMultiData<PageTranslateLanguagesCMSData>? = CMSService.getInstance().getMultiDataConfig(
            "web_translate_data",
            PageTranslateLanguagesCMSData::class.java
        )
        if (dataChangeListener != null) {
            updateLanguages(dataChangeListener)
        }
        // Registration comes after the current value is applied, so later changes arrive through
        // onMultiDataChanged.
        CMSService.getInstance().addMultiDataConfigListener(
            "web_translate_data",
            false,
            this
        )
    }

    fun runPreload() {
        if (!listenerRegistered) {
            listenerRegistered = true
            val runnable = CmsSyncRunnable()
            ThreadManager.post(runnable)
        }
    }
}
