package com.bririlin.kmp.base.cms

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

/*
* CMS 多数据结构
* 用于封装和业务无关的数据结构
* */
class CmsMultiData<T> : BaseCMSBizData() {

    /*
    * 多数据列表
    * */
    @JSONField(name = "data")
    var data : List<T>? = null

}
