/*
 * A singleton that forwards each ICMSService call, with its arguments unchanged, to the
 * implementation returned by getCMSService.
 */
package com.bririlin.kmp.base.cms

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

object CMSService : ICMSService{

    /**
     * Built once, when the object is first initialized, and read by all four overrides, so the
     * backend is chosen only inside getCMSService.
     */
    private val delegate : ICMSService = getCMSService()

    override fun getParamConfig(resCode: String, defaultValue: String?): String? {
        return delegate.getParamConfig(resCode, defaultValue)
    }

    override fun getParamBoolean(resCode: String, defaultValue: Boolean?): Boolean {
        return delegate.getParamBoolean(resCode, defaultValue)
    }

    override fun getMultiDataConfig(resCode: String): JsonObject? {
        return delegate.getMultiDataConfig(resCode)
    }

    override fun getMultiDataMultiConfig(resCode: String): JsonArray? {
        return delegate.getMultiDataMultiConfig(resCode)
    }

}
