/*
 * Reacts to a preparation signal by posting work through ThreadManager that calls
 * DeliPrinter.u().B with a scan callback. Each path answers the JS caller with an OK-status result
 * built by JSApiDeliPrintHandler.buildResult: both callback methods do, and so does any exception
 * thrown by the call. The page therefore learns of failure from the result's fields, not from the
 * status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.deli.print.DeliPrinter;
import com.deli.print.inter.IStartScanCallback;
import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import deliprint.PrintPrepareCallback;
import jsapi.JsApiCallback;

class DeliPrintStartCallback implements PrintPrepareCallback {
    final JsApiCallback callback;

    DeliPrintStartCallback(JSApiDeliPrintHandler jSApiDeliPrintHandler, JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    @Override // deliprint.PrintPrepareCallback
    public void onPrepared() {
        ThreadManager.post(1, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    DeliPrinter.u().B(new IStartScanCallback() {
                        @Override // com.deli.print.inter.IStartScanCallback
                        public void a() {
                            DeliPrintStartCallback.this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiDeliPrintHandler.buildResult(0, "0", null)));
                        }

                        @Override // com.deli.print.inter.IStartScanCallback
                        public void b(IStartScanCallback.SCAN_ERROR_CODE scan_error_code, Throwable th) {
                            String str;
                            // NOT_PERMISSIONS maps to "1", START_BLUETOOTH_ERROR maps to "4", and
                            // every other code maps to "5". The throwable is not passed on.
                            switch (scan_error_code) {
                                case NOT_PERMISSIONS:
                                    str = "1";
                                    break;
                                case START_BLUETOOTH_ERROR:
                                    str = "4";
                                    break;
                                default:
                                    str = "5";
                                    break;
                            }
                            DeliPrintStartCallback.this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiDeliPrintHandler.buildResult(1, str, null)));
                        }
                    });
                } catch (Exception e) {
                    // Anything thrown while calling into DeliPrinter is reported as code "-999"
                    // with the exception message, so the JS caller still gets an answer.
                    DeliPrintStartCallback.this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiDeliPrintHandler.buildResult(1, "-999", e.getMessage())));
                }
            }
        });
    }
}
