/*
 * Picks where a suggestion comes from by matching both the detection result's type and the model's
 * type.
 */
package com.alrivik.aiuploader.fileupload.factory

import modelfactory.ModelProvider

/**
 * 用于Modle中获取正确的sug
 */
class ImageSugProxy(modelClass:Class<out BannerChangeListener>) {

    private val model: BannerChangeListener? = (ModelProvider.getModel(modelClass) as BannerChangeListener?)
    suspend fun getSug(detectedResult : AiFullscreenDetectedResult,id:String?) :QcWebServiceLazyImpl{
        // Returned when neither pairing matches, which includes a null model or a result of any
        // other type.
        val sug = QcWebServiceLazyImpl(null)
        if(detectedResult is ImageDetectedResult && model is BackupStats){
            return model.getImageSug(detectedResult, id)
        }else if(detectedResult is CaptureCallback && model is AppRuntime){
            return model.getCaptureSug(detectedResult, id)
        }
        return sug
    }

}
