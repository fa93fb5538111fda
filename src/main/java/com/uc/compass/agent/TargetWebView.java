/*
 * A WebView acting as one CDP target, sitting between a CDP client and the engine's DevTools.
 * handleCDPCommand rewrites or intercepts incoming commands, and handleCDPResult post-processes
 * replies before they go back to the client. It keeps a fixed viewport, 1920x1280 by default,
 * pushes it to DevTools through applyDeviceMetricsOverride, and derives scaleFactor from the
 * laid-out width so input coordinates and screenshots match that viewport. Commands it sends
 * itself use ids 0x7FFFFFF9..0x7FFFFFFE, and their replies are remapped to client ids through
 * pendingRequestIds. Page.printToPDF is served by UCExtension.saveWebPage and answered by
 * dispatching a cdp.message event into the session WebView.
 */
package com.uc.compass.agent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单个 WebView 视口 —— 每个 WebView 代表一个 CDP Target。
 * 管理 WebView 配置、CDP 命令处理和 CDP 结果处理。
 */
public class TargetWebView extends WebView {
    /**
     * Set by callers after construction; it is echoed as targetId in every PDF reply sent to the
     * session view.
     */
    String targetId;
    /**
     * Package-private so the WebViewClient callback can report a crashed renderer to
     * CdpTaskTracker under this group.
     */
    String groupId;
    private String openerTargetId;

    // Fixed viewport dimensions used for device metrics and screenshots
    private int viewportWidth = 1920;
    /**
     * Both dimensions are replaced by a client Emulation.setDeviceMetricsOverride and then feed
     * the metrics command, the screenshot clip and the screenshot rescale.
     */
    private int viewportHeight = 1280;
    // Scale factor to convert WebView coordinates to device metrics coordinates.
    // Formula: scaleFactor = webViewPhysicalWidth / (viewportWidth * density)
    private double scaleFactor = 1.0;

    // Ids for commands sent directly to DevTools, cycling through 0x7FFFFFF9..0x7FFFFFFE
    private int nextCommandId = 0x7FFFFFF9;
    // Methods of forwarded commands whose results need post-processing, keyed by id
    private final Map<Integer, String> pendingMethods = new HashMap<>();
    // Track mapping: DevTools message id -> original client message id (for async replies)
    private final Map<Integer, Integer> pendingRequestIds = new HashMap<>();

    // Listeners for pending Page.printToPDF commands, keyed by command id
    private final Map<Integer, CallbackListener> pendingPdfCallbacks = new HashMap<>();

    /**
     * Holds the command id and session view for one printToPDF request while the engine produces
     * the PDF.
     */
    private static class CallbackListener {
        private final WeakReference<TargetWebView> viewRef;
        private final ICompassWebView sessionView;
        private final Integer commandId;

        CallbackListener(TargetWebView view, ICompassWebView sessionView, Integer commandId) {
            this.viewRef = new WeakReference<>(view);
            this.sessionView = sessionView;
            this.commandId = commandId;
        }

        void onPdfData(byte[] pdfData) {
            TargetWebView strongView = viewRef.get();
            // The target is held only weakly, so if it has been collected by the time the data
            // arrives, no reply is sent.
            if (strongView != null) {
                strongView.sendPrintToPdfResponse(commandId, pdfData, sessionView);
            }
        }
    }

    // When openedAsWindow=true, no initial loadUrl("about:blank") is made and the device
    // metrics are applied on the first onPageStarted instead of in the constructor.
    boolean openedAsWindow = false;

    // Tracks whether applyDeviceMetricsOverride has been applied on the first onPageStarted.
    boolean metricsApplied = false;

    /**
     * A regular target, which loads about:blank and applies the metrics override during
     * construction.
     */
    public TargetWebView(Context context, ICompassWebView sessionViewRef) {
        this(context, sessionViewRef, false);
    }

    public TargetWebView(Context context, ICompassWebView sessionViewRef, boolean openedAsWindow) {
        super(context);
        // The clients are installed before the first load, so the page-start and dialog callbacks
        // already cover about:blank.
        setWebViewClient(new TargetWebView$2(this));
        setWebChromeClient(new TargetWebView$3(this));
        // Settings are configured before about:blank loads.
        configureWebSettings();
        this.openedAsWindow = openedAsWindow;
        // Only regular targets load about:blank here.
        if (!openedAsWindow) {
            loadUrl("about:blank");
        }
        // set default desktop ua
        setupPCUserAgent(sessionViewRef);
        // Apply default fixed device metrics for non-window targets immediately.
        if (!openedAsWindow) {
            applyDeviceMetricsOverride(null);
        }
    }

    /**
     * Turns on script, DOM storage and script-opened windows, which arrive through onCreateWindow.
     * Zoom is supported but its on-screen controls are hidden, and wide viewport and overview mode
     * are off.
     */
    private void configureWebSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setUseWideViewPort(false);
        getSettings().setLoadWithOverviewMode(false);
        UCExtension ucExtension = getUCExtension();
        if (ucExtension != null) {
            // Passing false leaves target=_blank links able to open new windows, which also go
            // through onCreateWindow.
            ucExtension.getUCSettings().setDisableTargetBlankOpenNewWindow(false);
            ucExtension.setIsPreRender(true);
        }
    }

    private void setupPCUserAgent(ICompassWebView sessionViewRef) {
        // Derive the desktop user agent from the session WebView's user agent
        if (sessionViewRef != null && sessionViewRef.getWebView() != null) {
            String userAgent = sessionViewRef.getWebView().getSettings().getUserAgentString();
            if (userAgent != null && !userAgent.isEmpty()) {
                // Construct PC User-Agent
                Pattern CHROME_VERSION_PATTERN = Pattern.compile("Chrome/([\\d.]+)");
                String version = "";
                Matcher matcher = CHROME_VERSION_PATTERN.matcher(userAgent);
                // Only the Chrome version is kept; the rest of the string is replaced. For
                // example, an agent containing Chrome/100.0.4896.58 becomes the Windows desktop
                // string carrying Chrome/100.0.4896.58.
                if (matcher.find()) {
                    version = matcher.group(1);
                }
                userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" + version + " Safari/537.36";
            }
            getSettings().setUserAgentString(userAgent);
        }
    }

    /**
     * Clean up pending state.
     */
    public void cleanup() {
        // After this, a PDF callback that arrives finds no listener and sends nothing, and late
        // DevTools replies in the reserved id range are dropped by handleCDPResult.
        if (!pendingMethods.isEmpty()) {
            pendingMethods.clear();
        }
        if (!pendingRequestIds.isEmpty()) {
            pendingRequestIds.clear();
        }
        if (pendingPdfCallbacks.size() > 0) {
            pendingPdfCallbacks.clear();
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpenerTargetId() {
        return openerTargetId;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Returns the text to forward to DevTools. Mouse, touch and screenshot commands come back as
     * rewritten JSON, and null means the command was fully handled here: a metrics override with
     * width and height, or printToPDF with an id. Anything else, or any parse failure, returns the
     * original text.
     */
    public String handleCDPCommand(String text, ICompassWebView viewWebView) {
        try {
            JSONObject json = JSON.parseObject(text);
            String method = json.getString("method");
            Integer id = json.getInteger("id");

            // Handle Emulation.setDeviceMetricsOverride via applyDeviceMetricsOverride
            if ("Emulation.setDeviceMetricsOverride".equals(method)) {
                // Width and height replace the fixed viewport, and the reply returns under the
                // client's id through pendingRequestIds. If either is missing, the command falls
                // through and is forwarded unchanged, and other params of the client command are
                // not used.
                JSONObject params = json.getJSONObject("params");
                if (params != null) {
                    Integer width = params.getInteger("width");
                    Integer height = params.getInteger("height");
                    if (width != null && height != null) {
                        Integer msgId = json.getInteger("id");
                        viewportWidth = width;
                        viewportHeight = height;
                        applyDeviceMetricsOverride(msgId);
                        return null; // Not forwarded as is
                    }
                }
            }

            // Handle Input.dispatchMouseEvent: scale x/y coordinates to match viewport
            if ("Input.dispatchMouseEvent".equals(method)) {
                JSONObject params = json.getJSONObject("params");
                if (params != null) {
                    Long x = params.getLong("x");
                    Long y = params.getLong("y");
                    // For example, a 1080-pixel-wide view at density 2.75 gives a scaleFactor of
                    // about 0.2045, so a click at (960, 640) is sent as (196, 131). Without both
                    // coordinates, the command is forwarded unchanged.
                    if (x != null && y != null) {
                        // Scale coordinates so they align with the fixed device metrics viewport.
                        long scaledX = Math.round(x * scaleFactor);
                        long scaledY = Math.round(y * scaleFactor);
                        params.put("x", scaledX);
                        params.put("y", scaledY);
                        return json.toJSONString();
                    }
                }
            }

            // Handle Input.dispatchTouchEvent: scale touchPoints coordinates
            if ("Input.dispatchTouchEvent".equals(method)) {
                JSONObject params = json.getJSONObject("params");
                if (params != null) {
                    JSONArray touchPoints = params.getJSONArray("touchPoints");
                    // Points missing x or y are left as they are, while the other points in the
                    // same event are still scaled.
                    if (touchPoints != null && !touchPoints.isEmpty()) {
                        for (int i = 0; i < touchPoints.size(); i++) {
                            JSONObject touchPoint = touchPoints.getJSONObject(i);
                            if (touchPoint != null) {
                                Long x = touchPoint.getLong("x");
                                Long y = touchPoint.getLong("y");
                                if (x != null && y != null) {
                                    // Scale coordinates so they align with the fixed device metrics viewport.
                                    long scaledX = Math.round(x * scaleFactor);
                                    long scaledY = Math.round(y * scaleFactor);
                                    touchPoint.put("x", scaledX);
                                    touchPoint.put("y", scaledY);
                                }
                            }
                        }
                        return json.toJSONString();
                    }
                }
            }

            if ("Page.captureScreenshot".equals(method)) {

                // Without an id, the reply could not be matched in handleCDPResult, so the command
                // is forwarded untouched.
                if (id == null) {
                    return text;
                }

                // Always clip to the full fixed viewport
                JSONObject params = json.getJSONObject("params");
                if (params == null) {
                    params = new JSONObject();
                    json.put("params", params);
                }
                
                JSONObject clip = new JSONObject();
                clip.put("x", 0);
                clip.put("y", 0);
                clip.put("width", viewportWidth);
                clip.put("height", viewportHeight);
                clip.put("scale", 1);

                // Any clip the client sent is overwritten; the other params are kept. With the
                // defaults, the clip is 0,0 1920x1280 at scale 1.
                params.put("clip", clip);

                // The method is recorded under the id so handleCDPResult rescales the returned
                // image for this command only.
                pendingMethods.put(id, method);
                return json.toJSONString();
            }

            if ("Page.printToPDF".equals(method)) {
                // A printToPDF without an id cannot be answered, so it is passed to DevTools as
                // is.
                if (id == null) {
                    return text;
                }

                try {
                    UCExtension ext = getUCExtension();
                    if (ext != null) {
                        final Integer commandId = id;

                        // Keep the listener until the callback fires.
                        CallbackListener listener = new CallbackListener(TargetWebView.this, viewWebView, commandId);
                        // The listener is registered before saveWebPage is called, so a callback
                        // that fires straight away still finds it.
                        pendingPdfCallbacks.put(commandId, listener);

                        // A false return gets an error reply at once; otherwise the bytes arrive
                        // later through the callback.
                        boolean success = ext.saveWebPage(4, false, 50, 0, 0, 
                                19200, new ValueCallback<byte[]>() {
                            @Override
                            public void onReceiveValue(byte[] pdfData) {
                                // Removing the entry makes delivery happen at most once per id,
                                // and after cleanup() it yields nothing.
                                CallbackListener stored = pendingPdfCallbacks.remove(commandId);
                                if (stored != null) {
                                    stored.onPdfData(pdfData);
                                }
                            }
                        });

                        if (!success) {
                            Log.e("TargetWebView", "Failed to call UCExtension.saveWebPage for PDF");
                            sendPrintToPdfResponse(commandId, null, viewWebView);
                        }
                    } else {
                        Log.e("TargetWebView", "UCExtension is null, cannot handle Page.printToPDF");
                        sendPrintToPdfResponse(id, null, viewWebView);
                    }
                } catch (Exception e) {
                    Log.e("TargetWebView", "Error handling Page.printToPDF", e);
                    sendPrintToPdfResponse(id, null, viewWebView);
                }
                // Every printToPDF path with an id ends here, so the reply goes to the session
                // view and the command never reaches DevTools.
                return null;
            }

        } catch (Exception e) {
            Log.e("TargetWebView", "Error handling CDP command", e);
        }
        // All other methods, and any exception above, lead here.
        return text;
    }

    /**
     * Builds a CDP reply of id plus result.data holding the PDF as unwrapped base64. Null or empty
     * data instead produces id plus an error with code -1. The reply is delivered by dispatching a
     * cdp.message window event in the session view, tagged with this target's id.
     */
    private void sendPrintToPdfResponse(int commandId, byte[] pdf, ICompassWebView sessionWebView) {
        try {
            JSONObject resultMessage = new JSONObject();
            resultMessage.put("id", commandId);

            if (pdf != null && pdf.length > 0) {
                String base64 = Base64.encodeToString(pdf, Base64.NO_WRAP);
                JSONObject resultObj = new JSONObject();
                resultObj.put("data", base64);
                resultMessage.put("result", resultObj);
            } else {
                JSONObject error = new JSONObject();
                error.put("code", -1);
                error.put("message", "Failed to generate PDF");
                resultMessage.put("error", error);
                Log.e("TargetWebView", "Page.printToPDF failed: PDF data is null or empty");
            }

            if (sessionWebView != null) {
                JSONObject detail = new JSONObject();
                detail.put("targetId", targetId);
                detail.put("type", "cdp");
                detail.put("message", resultMessage);
                String script = CommonUtil.getWindowDispatchEventJS("cdp.message", detail);
                sessionWebView.evaluateJavascript(script);
            } else {
                Log.e("TargetWebView", "handlePrintToPDFResult: sessionWebView is null, cannot send response");
            }
        } catch (Exception e) {
            Log.e("TargetWebView", "Error handling Page.printToPDF result", e);
        }
    }

    /**
     * Returns the message to pass to the client, a rewritten copy, or null to drop it. Screenshot
     * replies get their image resized to the viewport; anything else, including parse failures,
     * comes back unchanged.
     */
    public String handleCDPResult(String message) {
        try {
            JSONObject json = JSON.parseObject(message);
            Integer id = json.getInteger("id");

            // Check if this is a reply to a command sent by applyDeviceMetricsOverride
            // (ids in range [0x7FFFFFF9, 0x7FFFFFFE]).
            // If so, map the ID back to the original client ID
            if (id != null && id >= 0x7FFFFFF9 && id <= 0x7FFFFFFE) {
                if (pendingRequestIds.containsKey(id)) {
                    Integer originalId = pendingRequestIds.get(id);
                    if (originalId != null) {
                        // Replace the ID in the message with the original client ID
                        json.put("id", originalId);
                        pendingRequestIds.remove(id);
                        return json.toJSONString();
                    }
                }
                return null;
            }

            if (id == null) {
                return message;
            }

            // Each pending entry is consumed once, whatever its method.
            if (pendingMethods.containsKey(id)) {
                String method = pendingMethods.get(id);
                pendingMethods.remove(id);

                if ("Page.captureScreenshot".equals(method)) {
                    // Scale result if needed
                    JSONObject res = json.getJSONObject("result");
                    if (res != null) {
                        String data = res.getString("data");
                        if (data != null && !data.isEmpty()) {
                            byte[] imgData = Base64.decode(data, Base64.DEFAULT);
                            // If decoding fails, the bitmap is null and the message goes back
                            // unchanged.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                            if (bitmap != null) {
                                float density = getContext().getResources().getDisplayMetrics().density;
                                int targetWidth = (int) (viewportWidth);
                                int targetHeight = (int) (viewportHeight);

                                int currentWidth = bitmap.getWidth();
                                int currentHeight = bitmap.getHeight();

                                // For example, a 3840x2560 capture is resized to 1920x1280 and
                                // re-encoded as PNG, while a capture already at the viewport size
                                // is passed through as is.
                                if (currentWidth != targetWidth || currentHeight != targetHeight) {
                                    try {
                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        String newData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                                        res.put("data", newData);
                                        // Both bitmaps are recycled only after compress has
                                        // finished reading the scaled one.
                                        bitmap.recycle();
                                        scaledBitmap.recycle();
                                    } catch (OutOfMemoryError e) {
                                        Log.e("TargetWebView", "OutOfMemoryError while scaling screenshot for ID " + id + ": returning original screenshot", e);
                                        bitmap.recycle();
                                        // Return original screenshot without scaling
                                        return json.toJSONString();
                                    }
                                } else {
                                    bitmap.recycle();
                                }
                                return json.toJSONString();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TargetWebView", "Error handling CDP result", e);
        }
        return message;
    }

    /**
     * Send Emulation.setDeviceMetricsOverride for the fixed viewport to DevTools
     * and update scaleFactor. When id is given, the reply is mapped back to it.
     */
    final void applyDeviceMetricsOverride(Integer id) {
        try {
            UCExtension ext = getUCExtension();
            // scaleFactor is only recomputed inside this branch, so it keeps its previous value,
            // initially 1.0, when UCExtension is null. For example, a 1080-pixel view at density
            // 2.75 with the 1920 viewport gives 1080 / 5280 ≈ 0.2045.
            if (ext != null) {
                // Get current window physical width for scaling factor calculation
                int physicalWidth = getWidth();
                if (physicalWidth <= 0) {
                    // WebView not yet laid out; assume a width of 1920
                    physicalWidth = 1920;
                }
                
                // Calculate density to convert physical pixels to density-independent pixels
                float density = getContext().getResources().getDisplayMetrics().density;
                
                // scaleFactor = physicalWidth / (viewportWidth * density)
                scaleFactor = (double) physicalWidth / (viewportWidth * density);

                // Ids cycle through six values and wrap after 0x7FFFFFFE, staying below
                // Integer.MAX_VALUE so the increment cannot overflow.
                int devId = nextCommandId;
                nextCommandId++;
                if (nextCommandId > 0x7FFFFFFE) {
                    nextCommandId = 0x7FFFFFF9;
                }
                if (id != null) {
                    final Integer fid = id;
                    // Only client-requested overrides get a mapping; internal ones are dropped in
                    // handleCDPResult.
                    pendingRequestIds.put(devId, fid);
                }
                String metricsJson = "{\"id\":" + devId + 
                    ",\"method\":\"Emulation.setDeviceMetricsOverride\"," +
                    "\"params\":{" +
                    "\"width\":" + viewportWidth + 
                    ",\"height\":" + viewportHeight + 
                    ",\"deviceScaleFactor\":1" + 
                    ",\"mobile\":false" + 
                    ",\"scale\":" + scaleFactor +
                    ",\"dontSetVisibleSize\":true" +
                    "}}";
                // The command is sent straight to DevTools, bypassing handleCDPCommand.
                ext.sendDevToolsMessage(metricsJson);
            }
        } catch (Exception e) {
            Log.e("TargetWebView", "Failed to set device metrics override", e);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        
        // Only a change to a positive width reapplies the metrics, because scaleFactor depends on
        // width alone. The first layout from width 0 counts as a change and replaces the 1920
        // fallback.
        boolean widthChanged = false;
        if (width > 0) {
            widthChanged = oldw != width;
        }
        
        if (widthChanged) {
            applyDeviceMetricsOverride(null);
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOpenerTargetId(String openerTargetId) {
        this.openerTargetId = openerTargetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
