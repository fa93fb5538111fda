package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * cms文件选择器配置
 */
@Keep
class FileSelectConfig : BaseCMSBizData() {

    /**
     * 文件格式
     */
    @JSONField(name = "format_list")
    var formatList: List<String> = emptyList()


    /**
     * 文件支持大小
     */
    @JSONField(name = "max_size")
    var maxFileSize: Long = 10 * 1024

    /**
     * 资料最大数量
     */
    @JSONField(name = "max_count")
    var maxSelectCount: Int = 0

    /**
     * 获取资料文件类型
     */
    @JSONField(name = "file_type")
    var fileType: Int = 0

}
