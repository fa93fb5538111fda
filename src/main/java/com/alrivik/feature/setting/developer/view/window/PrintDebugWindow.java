/*
 * Developer screen for running print JS APIs by hand: each button builds a JSONObject of
 * parameters, runs a print.* method through a new JsApiExecutor, and writes the raw result into
 * one shared debug text view. Detecting printers also copies the first printer's device_id into
 * the printer-id input, which selecting a printer then reads, so detect is meant to run before
 * select. The two file-print buttons first open the file picker through the message bus, filter
 * the picked paths by extension, and pass the remaining paths to print.commonPrint.
 */
package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiExecutor;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;

import util.StringUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import messaging.MessageBus;

public class PrintDebugWindow extends BaseTitleBarView {

    /**
     * Shared output area; every result handler overwrites it with the method name and the raw
     * result string.
     */
    private TextView debugInfoView;
    /**
     * Holds the printer id; filled by a successful detect and read by the select button.
     */
    private EditText printIdInput;
    /**
     * Timeout entry for detection, read when the detect button is pressed.
     */
    private EditText detectTimeoutInput;

    public PrintDebugWindow(Context context) {
        super(context);
        setWindowNickName("PrintDebugWindow");
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        titleBar.setTitle("打印调试页面");
        titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        LinearLayout debugWindow = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.test_printer_debug, this, false);
        contentLayout.addView(debugWindow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        debugInfoView = debugWindow.findViewById(R.id.tv_debug_info);
        printIdInput = debugWindow.findViewById(R.id.rt_print_id);
        detectTimeoutInput = debugWindow.findViewById(R.id.rt_detect_timeout);
        debugWindow.findViewById(R.id.bt_detectPrinter).setOnClickListener(view -> {
            String detectTimeoutStr = detectTimeoutInput.getText().toString();
            JSONObject params = new JSONObject();
            try {
                // 20 is the fallback given to parseIntOrDefault for the typed timeout.
                int detectTimeout = StringUtils2.parseIntOrDefault(detectTimeoutStr, 20);
                params.put("detect_timeout", detectTimeout);
            } catch (JSONException ignored) {
            }
            JsApiExecutor jsApiExecutor = new JsApiExecutor();
            jsApiExecutor.execute("print.detectPrinter", params, 0, null, new JsApiCallback() {
                @Override
                public void onResult(JSApiResult apiResult) {
                    // The views are touched only after posting to THREAD_UI, not on the thread
                    // that delivers the callback.
                    ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            PrintDebugWindow.this.debugInfoView.setText("Method: print.detectPrinter\nresult: " + apiResult.getResult());
                            // Expects an object whose printer_list holds entries with device_id;
                            // if the list is missing or empty, the lookup throws and the catch
                            // leaves the input unchanged.
                            try {
                                JSONObject jsonObject = new JSONObject(apiResult.getResult());
                                JSONArray jsonArray = jsonObject.optJSONArray("printer_list");
                                printIdInput.setText(jsonArray.getJSONObject(0).optString("device_id"));
                            } catch (Throwable ignored) {
                            }
                        }
                    });
                }
            });
        });
        debugWindow.findViewById(R.id.bt_selectPrinter).setOnClickListener(view -> {
            JSONObject params = new JSONObject();
            try {
                // Sends whatever is in the printer-id input, empty text included;
                // SelectPrinterCallback shows the result.
                params.put("printer_id", printIdInput.getText().toString());
            } catch (JSONException ignored) {
            }
            JsApiExecutor jsApiExecutor = new JsApiExecutor();
            jsApiExecutor.execute("print.selectPrinter", params, 0, null, new SelectPrinterCallback(PrintDebugWindow.this));
        });
        debugWindow.findViewById(R.id.chooseImagesAndPrint).setOnClickListener(view -> {
            final JSONObject params = new JSONObject();
            try {
                // The picker is asked for images, up to 9 at once.
                String fileType = "image";
                int maxCount = 9;
                params.put("file_type", fileType);
                params.put("maxCount", maxCount);
            } catch (Exception ignored) {
                // If building the parameters fails, the picker is not opened at all.
                return;
            }
            JsApiCallback jsApiCallback = result -> {
                // A non-OK status means nothing was picked, so a toast is shown instead of
                // printing.
                if (result.getStatus() == JSApiResult.JsResultStatus.OK) {
                    String pickImageResult = result.getResult();
                    try {
                        {
                            JSONObject jsonObject = new JSONObject(pickImageResult);
                            int status = jsonObject.optInt("status", 0);
                            // A status of 0, or no status field, ends the callback here without
                            // printing.
                            if (status == 0) {
                                return;
                            }
                            JSONArray data = new JSONArray();
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.optJSONObject(i);
                                    if (obj != null) {
                                        String file_path = obj.optString("file_path");
                                        if (!TextUtils.isEmpty(file_path)) {
                                            // Lower-casing first means .gif and .GIF are both
                                            // skipped, each with its own toast; for example picks
                                            // a.jpg, b.GIF, c.png give content ["a.jpg","c.png"].
                                            if (file_path.toLowerCase().endsWith(".gif")) {
                                                String previewInvalidMessage = "暂不支持识别GIF";
                                                ToastManager.getInstance().showToast(previewInvalidMessage, 0);
                                            } else {
                                                data.put(file_path);
                                            }
                                        }
                                    }
                                }
                            }
                            // commonPrint is still called when every path was skipped, with an
                            // empty content array.
                            final JSONObject params1 = new JSONObject();
                            try {
                                params1.put("print_service_type", "thirdparty");
                                params1.put("content_type", "images");
                                params1.put("content", data);
                            } catch (JSONException ignored) {
                            }
                            final JsApiExecutor executor1 = new JsApiExecutor();
                            executor1.execute("print.commonPrint", params1, 0, null, new PrintDebugWindow.ImagePrintCallback(PrintDebugWindow.this));
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    String title = "未选择图片";
                    ToastManager.getInstance().showToast(title, 0);
                }
            };

            JSApiParams jsApiParams = new JSApiParams();
            jsApiParams.setParams(params);
            // The picker parameters and the callback travel together in one message; the file
            // picker answers through jsApiCallback.
            MessageBus.getInstance().send(MessageDef.MSG_JS_OPEN_FILE_PICKER_WINDOW_NORMAL, 0, 0, new Object[]{jsApiParams, jsApiCallback});
        });
        debugWindow.findViewById(R.id.choosePDFAndPrint).setOnClickListener(view -> {
            final JSONObject params = new JSONObject();
            try {
                String fileType = "document";
                // Documents are picked one at a time.
                int maxCount = 1;
                params.put("file_type", fileType);
                params.put("maxCount", maxCount);
            } catch (Exception ignored) {
                return;
            }
            JsApiCallback jsApiCallback = result -> {
                if (result.getStatus() == JSApiResult.JsResultStatus.OK) {
                    String pickFileResult = result.getResult();
                    try {
                        {
                            JSONObject jsonObject = new JSONObject(pickFileResult);
                            int status = jsonObject.optInt("status", 0);
                            if (status == 0) {
                                return;
                            }
                            JSONArray data = new JSONArray();
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.optJSONObject(i);
                                    if (obj != null) {
                                        String file_path = obj.optString("file_path");
                                        if (!TextUtils.isEmpty(file_path)) {
                                            // Only paths ending in .pdf, in any letter case, are
                                            // kept; any other path raises a toast.
                                            if (!file_path.toLowerCase().endsWith(".pdf")) {
                                                String previewInvalidMessage = "目前仅支持pdf文件";
                                                ToastManager.getInstance().showToast(previewInvalidMessage, 0);
                                            } else {
                                                data.put(file_path);
                                            }
                                        }
                                    }
                                }
                            }
                            // Same request shape as the image print, with content_type set to
                            // document.
                            final JSONObject params1 = new JSONObject();
                            try {
                                params1.put("print_service_type", "thirdparty");
                                params1.put("content_type", "document");
                                params1.put("content", data);
                            } catch (JSONException ignored) {
                            }
                            final JsApiExecutor executor1 = new JsApiExecutor();
                            executor1.execute("print.commonPrint", params1, 0, null, new PrintDebugWindow.PdfPrintCallback(PrintDebugWindow.this));
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    String title = "未选择文件";
                    ToastManager.getInstance().showToast(title, 0);
                }
            };

            JSApiParams jsApiParams = new JSApiParams();
            jsApiParams.setParams(params);
            MessageBus.getInstance().send(MessageDef.MSG_JS_OPEN_FILE_PICKER_WINDOW_NORMAL, 0, 0, new Object[]{jsApiParams, jsApiCallback});
        });
    }

    @Override
    public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem leftMenuItem) {
    }

    @Override
    public void onRightMenuClick(TitleBar titleBar, View view, TitleBar.RightMenuItem rightMenuItem) {
    }

    /**
     * The callbacks are static nested classes that hold the window explicitly; each writes its
     * method name and the raw result into debugInfoView.
     */
    static class SelectPrinterCallback implements JsApiCallback {
        final PrintDebugWindow window;

        SelectPrinterCallback(PrintDebugWindow window) {
            this.window = window;
        }

        @Override
        public void onResult(JSApiResult result) {
            window.debugInfoView.setText("Method: print.selectPrinter\nresult: " + result.getResult());
        }
    }

    /**
     * Image and PDF prints both label the output print.commonPrint, so the debug text does not
     * show which button started it.
     */
    static class ImagePrintCallback implements JsApiCallback {
        final PrintDebugWindow window;

        ImagePrintCallback(PrintDebugWindow window) {
            this.window = window;
        }

        @Override
        public void onResult(JSApiResult result) {
            window.debugInfoView.setText("Method: print.commonPrint\nresult: " + result.getResult());
        }
    }

    static class PdfPrintCallback implements JsApiCallback {
        final PrintDebugWindow window;

        PdfPrintCallback(PrintDebugWindow window) {
            this.window = window;
        }

        @Override
        public void onResult(JSApiResult result) {
            window.debugInfoView.setText("Method: print.commonPrint\nresult: " + result.getResult());
        }
    }

}
