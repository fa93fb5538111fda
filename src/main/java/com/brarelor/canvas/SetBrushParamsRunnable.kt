/*
 * A Runnable that sends a brush configuration to native code as JSON.
 */
package com.brarelor.canvas

import com.brarelor.canvas.brush.BrushConfig
import com.google.gson.GsonBuilder

class SetBrushParamsRunnable(
    private val config: BrushConfig?,
    private val helper: LNCanvasNativeHelper
) : Runnable {
    override fun run() {
        // With Gson's default settings, a null config becomes the JSON text null.
        val str = GsonBuilder().create().toJson(config)
        helper.invokeNative("setBrushParam", str)
    }
}
