/*
 * Carries everything one backup card on the home tab needs to render: its view and sub-card type,
 * backup state, texts, storage numbers, device lists and click handlers. It has no behaviour of
 * its own; callers build it through the constructor and may later overwrite the var fields, such
 * as texts, device lists and listeners, in place.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import com.alrivik.feature.clouddrive.backup.SpeedGuideType
import com.alrivik.feature.clouddrive.backup.model.Task
import functional.Callback2

/**
 * Not a data class, so two instances holding identical values are not equal and there is no
 * copy(); every parameter but viewType has a default, so callers pass only the named values they
 * need.
 */
class BackupCardModel(
    val viewType: ViewType,
    val backupState: Task.State = Task.State.Waiting,
    val position: Int = 0,

    val title: String = "",
    val titleHighlight: String = "",
    val count: Int = 0,
    var subTitle: String = "",
    var buttonText: String = "",
    reserved: Int = 0,
    var deviceList: List<BackupDeviceData> = emptyList(),
    var clickListener: Callback2<BackupCardModel, Unit>? = null,
    var buttonStat: String = "",
    val isEnabled: Boolean = false,
    val isVisible: Boolean = false,

    val usedBytes: Long = 0,
    val totalBytes: Long = 0,
    val progress: Int = 0,
    val deviceName: String = "",

    var subCardType: SubCardType = SubCardType.NONE,
    val speedGuideType: SpeedGuideType = SpeedGuideType.NONE,
    var selectedDevice: BackupDeviceData? = null,
    var smartDevices: List<BackupDeviceData> = emptyList(),
    var hardwareStateTitle:String = "",  // 硬件检测标题
    var hardwareStateSubTitle:String = "", // 硬件检测说明
    // The home card view model's fields: the top-right button, state code, run summary and the
    // notification texts.
    val stateCode: Int = 0,
    val highlightColor: Int = 0,
    var rightTopText: String = "",
    var rightTopAction: ((BackupCardModel) -> Unit)? = null,
    var rightTopGuideType: String = "",
    val nightBackupFailed: Boolean = false,
    val autoBackup: Boolean = false,
    val finishTime: Long = 0,
    val finishedCount: Long = 0,
    val backupMode: Int = 0,
    var notificationTitle: String = "",
    var notificationDesc: String = "",
    var speedDesc: String = "",
    var backupDeviceDesc: String = "",
    var pcDevice: BackupDeviceData? = null
) {

}
