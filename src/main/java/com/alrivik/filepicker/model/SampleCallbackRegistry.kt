package com.alrivik.filepicker.model

import android.webkit.ValueCallback

/** Hands out the picker's sample image; a request waits until the sample is known. */
interface SampleCallbackRegistry {

    /** Answers with the sample, now or once it is loaded. */
    fun requestSample(callback: ValueCallback<SampleData>)

    /** Drops a request that is still waiting. */
    fun removeCallback(callback: ValueCallback<SampleData>)
}
