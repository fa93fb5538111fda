package app.clouddrive.video

// 数据模型定义
data class TabLayer(
    val layerId: String? = null, // 层ID
    val tabs: List<CompleteTask>, // 当前层的标签列表
    val selectedTab: CompleteTask? = null // 当前层选中的标签
)
