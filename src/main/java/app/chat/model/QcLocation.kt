package app.chat.model

/**
 * 位置信息
 */
data class QcLocation(
    val latitude: Double,  // 纬度
    val longitude: Double,  // 经度
    val updateTimestamp: Long,  // 位置更新时间
    val hasPermission: Boolean,  // 是否可获取到位置
    val country: String,
    val province: String,
    val city: String,
    val district: String,  // 东城区、浦东新区等
    val address: String,  // 详细地址
    val poiName: String,
    val aoiName: String
)
