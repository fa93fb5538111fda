package com.bririlin.kmp.base.cms

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/*
* 封装CMS中查询单参数和JsonObject的接口
* */
interface ICMSService {

    /*
    * 获取cms 参数配置
    * */
    fun getParamConfig(resCode: String, defaultValue: String?): String?

    fun getParamBoolean(resCode: String, defaultValue: Boolean?): Boolean

    /*
    * 获取CMS多数据配置中的第一个JsonObject
    * */
    fun getMultiDataConfig(resCode: String): JsonObject?

    /*
    * 获取CMS多数据配置的全部数据
    * */
    fun getMultiDataMultiConfig(resCode:String): JsonArray?

}
