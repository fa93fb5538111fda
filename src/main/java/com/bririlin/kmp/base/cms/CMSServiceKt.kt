/*
 * Builds the ICMSService implementation that reads parameters and JSON data from the SDK's
 * CMSService singleton. Each method returns its fallback without calling the SDK when resCode is
 * empty. The two multi-data methods decode the SDK's JSON text into CmsOriginData and read its
 * items array.
 */
@file:JvmName("CMSServiceKt")

package com.bririlin.kmp.base.cms

import codec.JsonCodec
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

fun getCMSService(): ICMSService {
    return object  : ICMSService{

        override fun getParamConfig(resCode: String, defaultValue: String?): String? {
            return if(resCode.isNotEmpty()) {
                com.uc.sdk.cms.CMSService.getInstance().getParamConfig(resCode, defaultValue)
            } else {
                defaultValue
            }
        }

        override fun getParamBoolean(resCode: String, defaultValue: Boolean?): Boolean {
            var result = defaultValue
            if(resCode.isNotEmpty()) {
                // The SDK is asked with an empty default, so an empty answer can be told apart and
                // the caller's defaultValue kept.
                val data = com.uc.sdk.cms.CMSService.getInstance().getParamConfig(resCode, "")
                if (data.isNotEmpty()) {
                    // Only the exact text "1" gives true, while "true" or "0" give false; with no
                    // data and a null defaultValue the result is false.
                    result = data == "1"
                }
            }
            return result ?: false
        }

        override fun getMultiDataConfig(resCode: String): JsonObject? {
            var result : JsonObject? = null
            if(resCode.isNotEmpty()){
                val data = com.uc.sdk.cms.CMSService.getInstance().getDataConfigJson(resCode)
                if(!data.isNullOrEmpty()){
                    // A decoding error is not caught here, so it reaches the caller.
                    val dd = JsonCodec.getJson().decodeFromString(CmsOriginData.serializer(), data)
                    // only the first item is used, and only when it is a JsonObject
                    result = dd.items?.firstOrNull() as? JsonObject
                }
            }
            return result
        }

        override fun getMultiDataMultiConfig(resCode: String): JsonArray? {
            if(resCode.isNotEmpty()){
                val data = com.uc.sdk.cms.CMSService.getInstance().getDataConfigJson(resCode)
                if(!data.isNullOrEmpty()){
                    val dd = JsonCodec.getJson().decodeFromString(CmsOriginData.serializer(), data)
                    // Returns every item whatever its type, or null when items is null.
                    return dd.items
                }
            }
            return null
        }

    }
}
