/*
 * Turns a printer-detection result, a Pair of a success flag and a map of printers keyed by id,
 * into JSON and fans it out. The same device list is handed to PrintManager2, returned to the
 * waiting JS callback as a string, and broadcast to pages as the QKEVT_CommonPrint_DetectDevice
 * event, in that order.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.feature.study.print.sdk.IPrinter;

import java.util.Map;

import jsapi.JsApiCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import printer.PrintManager2;

public final class PrintDetectCallback implements ValueCallback {
    public final JsApiCallback callback;

    public PrintDetectCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        JsApiCallback callback = this.callback;
        Pair<Boolean, Map<String, IPrinter>> result = (Pair<Boolean, Map<String, IPrinter>>) value;
        try {
            // If any put throws JSONException the method ends quietly, with no callback, manager
            // notification or event.
            JSONObject response = new JSONObject();
            // The Boolean flag is written as 1 or 0 rather than as a JSON boolean.
            response.put("success", result.first ? 1 : 0);
            JSONArray devices = new JSONArray();
            Map<String, IPrinter> printerAddresses = result.second;
            if (printerAddresses != null) {
                for (Map.Entry<String, IPrinter> entry : printerAddresses.entrySet()) {
                    // Entries without a printer object are left out, so the list can be shorter
                    // than the map; a null map gives an empty list.
                    if (entry == null || entry.getValue() == null) {
                        continue;
                    }
                    JSONObject device = new JSONObject();
                    device.put("device_id", entry.getKey());
                    device.put("device_name", entry.getValue().getName());
                    device.put("device_ip", entry.getValue().getIpAddress());
                    device.put("is_support_device", entry.getValue().isPrintSupported());
                    devices.put(device);
                }
            }
            response.put("printer_list", devices);
            PrintManager2.getInstance().onDetectResult(result.first, devices);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response.toString()));
            JsSdkBridge.getInstance().sendEvent("QKEVT_CommonPrint_DetectDevice", response);
        } catch (JSONException exception) {
        }
    }
}
