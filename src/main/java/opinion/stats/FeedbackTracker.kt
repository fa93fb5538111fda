package opinion.stats

import com.alrivik.feature.quamera.photoviewer.h5.ImageData
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewJsData

/**
 * The base parameters of the feedback events of an AI picture (see [OpinionStatistics]): the
 * picture's generation record and the picture itself. Values that are missing are left out.
 */
object FeedbackTracker {

    fun buildReportParams(data: PhotoViewJsData?, image: ImageData?): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (data != null) {
            params.putAll(data.statInfo)
            data.record_id?.let { params["record_id"] = it }
            data.reqId?.let { params["req_id"] = it }
            data.scene?.let { params["scene"] = it }
            data.model_name?.let { params["model_name"] = it }
            data.prompt?.let { params["query"] = it }
            data.styleId?.let { params["style_id"] = it }
            data.sizeId?.let { params["size_id"] = it }
        }
        if (image != null) {
            image.url?.let { params["url"] = it }
            image.materialId?.let { params["material_id"] = it }
        }
        return params
    }
}
