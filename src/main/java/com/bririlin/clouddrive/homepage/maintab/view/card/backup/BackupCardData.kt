/*
 * Holds the display state of one backup card on the cloud drive home tab: task state, titles,
 * progress, storage sizes, smart devices and the button callback. The click listeners read
 * buttonStat and buttonClickListener from it. BackupCardEventHandler reads speedGuideType and
 * buttonStat through the view model's cardData.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import com.alrivik.feature.clouddrive.backup.SpeedGuideType
import com.alrivik.feature.clouddrive.backup.model.Task

/**
 * Only viewType and iconId must be passed. The var fields can be reassigned after the card is
 * built; the val fields are fixed.
 */
class BackupCardData(
    val viewType: ViewType,
    //当前备份状态
    val backupState: Task.State = Task.State.Waiting,
    // 备份文件数量
    val fileCount: Int = 0,
    // 主标题（前半部分）
    val title: String = "",
    // 主标题（高亮部分）
    val titleHighlight: String = "",
    // 进度
    val progress: Int = 0,
    // 次标题
    var subTitle: String = "",
    // 按钮文案
    var buttonText: String = "",
    // 图标资源id
    iconId: Int,
    // 智能备份设备列表
    var deviceList: List<BackupDeviceData> = emptyList(),
    // 按钮点击事件
    var buttonClickListener: ((BackupCardData) -> Unit)? = null,
    // 按钮埋点
    var buttonStat: String = "",
    // 自动备份是否开启
    val isChecked: Boolean = false,
    // 自动备份是否可设置，默认不可设置
    val isEnabled: Boolean = false,
    // 总空间
    val totalSize: Long = 0,
    // 已用空间
    val usedSize: Long = 0,
    // 备份至设备名称
    val deviceName: String = "",
    // 副卡样式
    var subCardType: SubCardType = SubCardType.NONE,
    // 备份任务速度引导卡类型
    val speedGuideType: SpeedGuideType = SpeedGuideType.NONE,
    // 主标题高亮颜色
    val highlightColor: Int = 0
)
