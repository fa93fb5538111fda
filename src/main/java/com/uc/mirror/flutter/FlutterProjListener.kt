package com.uc.mirror.flutter

import com.uc.mirror.AbstractProjectionService
import com.uc.mirror.ProjectionDevice
import com.uc.mirror.ProjectionDeviceListener
import com.uc.mirror.flutter.ProjFlutterPlugin.CastDeviceSearchStatus
import com.uc.mirror.forEachDevice

//Flutter 设备搜索监听器
class FlutterProjListener(private val plugin: ProjFlutterPlugin) : ProjectionDeviceListener {
    override fun onProjectionDeviceSearchStart(service: AbstractProjectionService?) {
        // Callbacks with a null service send nothing to Flutter.
        if (service == null) return
        val status: Int
        status = CastDeviceSearchStatus.Start.ordinal
        val code: Int = service.getSearchStatus()
        plugin.notifyDeviceSearch(status, null, code)
    }

    override fun onProjectionDeviceSearchStop(service: AbstractProjectionService?) {
        if (service == null) return
        val status: Int
        status = CastDeviceSearchStatus.Complete.ordinal
        // The full list is reported but not cached; only searched callbacks fill the plugin's
        // device map.
        val devices: List<ProjectionDevice> = service.getDevices()
        val code: Int = service.getSearchStatus()
        plugin.notifyDeviceSearch(status, devices, code)
    }

    override fun onProjectionDeviceSearched(service: AbstractProjectionService?) {
        if (service == null) return
        forEachDevice(service.getDevices()) { projectionDevice: ProjectionDevice ->
            ProjFlutterPlugin.getDevices(plugin)
                .put(projectionDevice.getUniqueId(), projectionDevice)
        }
        val status: Int
        status = CastDeviceSearchStatus.DeviceFound.ordinal
        val devices: List<ProjectionDevice> = service.getDevices()
        val code: Int = service.getSearchStatus()
        plugin.notifyDeviceSearch(status, devices, code)
    }
}
