/*
 * Records a click statistic for the cross-device confirm popup, with position "continue", whenever
 * the dialog this listener is attached to is cancelled.
 */
package com.alrivik.feature.relay

import android.content.DialogInterface

import com.alrivik.business.stat.StatAgent

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

class ExportQueryCallback : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        val statEvent = StatEvent.of(
            "page_new_cross_device",
            "confirm_popup_click",
            StrUtil.buildSpm("new_cross_device", "new_cross_device", "confirm_popup"),
            "new_cross_device"
        )
        val params = HashMap<String, String>()
        params["position"] = "continue"
        StatAgent.onClick(statEvent, params)
    }
}
