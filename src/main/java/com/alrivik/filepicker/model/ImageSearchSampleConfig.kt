/*
 * Holds CMS configuration parsed by fastjson: the keys sample_list and sample_icon map to the
 * fields, and each sample pairs an image string with a query. Keys that are absent leave an empty
 * list or empty string.
 */
package com.alrivik.filepicker.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class ImageSearchSampleConfig : BaseCMSBizData() {

    @JSONField(name = "sample_list")
    var samples: List<SampleItem> = ArrayList()

    @JSONField(name = "sample_icon")
    var sampleIcon: String = ""

    @Keep
    class SampleItem {
        @JSONField(name = "image")
        var image: String = ""

        @JSONField(name = "query")
        var query: String = ""
    }

}
