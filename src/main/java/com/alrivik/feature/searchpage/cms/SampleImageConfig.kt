/*
 * Keeps the image-search sample list and the sample icon path from a CMS config and hands the path
 * to callers through ValueCallback. Callers that ask before any data has arrived are queued and
 * answered once onDataUpdated builds a path.
 */
package com.alrivik.feature.searchpage.cms

import android.webkit.ValueCallback
import com.alrivik.filepicker.model.ImageSearchSampleConfig
import com.alrivik.filepicker.model.SampleCallbackRegistry
import com.alrivik.filepicker.model.SampleData
import java.io.File

object SampleImageConfig : AbstractCmsDataListener<ImageSearchSampleConfig>(
    ImageSearchSampleConfig::class.java,
    "cms_image_search_sample_config"
), SampleCallbackRegistry {
    private val samples = mutableListOf<ImageSearchSampleConfig.SampleItem>()
    /**
     * This stays empty until the first update with samples, and requestSample treats empty as not
     * yet loaded.
     */
    private var sampleImagePath = ""

    private val pendingCallbacks = mutableListOf<ValueCallback<SampleData>>()

    override fun onDataUpdated() {
        // A null or empty sample list leaves the previous samples, path and queued callbacks
        // unchanged.
        val dataList = cachedData?.samples ?: return
        if (dataList.isEmpty()) return
        sampleImagePath = savePath + File.separator + cachedData?.sampleIcon
        // Image names become paths under the CMS save directory.
        dataList.forEach { item ->
            item.image = savePath + File.separator + item.image
        }
        // Answers the queued requests with the new path, then clears the queue so each callback is
        // called only once.
        pendingCallbacks.forEach { callback ->
            callback.onReceiveValue(SampleData().apply {
                imageUrl = sampleImagePath
            })
        }
        pendingCallbacks.clear()
        samples.clear()
        samples.addAll(dataList)
    }

    fun getSamples(): List<ImageSearchSampleConfig.SampleItem> {
        // load() runs before every read so the base class can fill cachedData.
        load()
        return samples
    }

    fun getSampleImagePath():String {
        load()
        return sampleImagePath
    }

    override fun requestSample(callback: ValueCallback<SampleData>) {
        val path = getSampleImagePath()
        if (path.isEmpty()) {
            pendingCallbacks.add(callback)
            return
        }
        callback.onReceiveValue(SampleData().apply {
            imageUrl = path
        })
    }

    override fun removeCallback(callback: ValueCallback<SampleData>) {
        pendingCallbacks.remove(callback)
    }
}
