/*
 * Handles Flutter method-channel calls for the image detection page. PageAppear and PageDisappear
 * style or reset the navigation bar of the current Activity. The other calls use a fresh
 * MeltaBexDetector to show an image, open word extraction or the eraser, or classify an image.
 * Replies are built by successResult, and only analyzeImage can reply after onMethodCall returns.
 */
package com.alrivik.feature.study.main.detector.image;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.detector.qsdetector.QSClassifyDetector;

import appcontext.AppContextHolder;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class MeltaBexFlutterHandler implements MethodChannel.MethodCallHandler {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Wraps any payload as code 0, msg "success" and data obj; for example
     * successResult("success") gives {"code":0,"msg":"success","data":"success"}.
     */
    public static JSONObject successResult(@NonNull Object obj) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (JSONObject) iSurgeon.surgeon$dispatch("5", new Object[]{obj});
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("code", (Object) 0);
        jSONObject.put("msg", (Object) "success");
        jSONObject.put("data", obj);
        return jSONObject;
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull final MethodChannel.Result result) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, methodCall, result});
            return;
        }
        String str = methodCall.method;
        // fastjson getString returns null for keys absent from the arguments map.
        final JSONObject jSONObject = new JSONObject((Map) methodCall.arguments());
        switch (str) {
            case "PageAppear":
                // Only an Activity context gets styled; otherwise nothing happens. Neither page
                // call ever calls result.
                if (AppContextHolder.getCurrentContext() instanceof Activity) {
                    Activity activity = (Activity) AppContextHolder.getCurrentContext();
                    NavigationBarManager.getInstance().setNavigationBarStyle(activity, -16777216, NaviBarIconMode.LIGHT);
                }
                break;
            case "openExtractWord": {
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "2")) {
                    iSurgeon2.surgeon$dispatch("2", new Object[]{jSONObject, result});
                    break;
                }
                String string = jSONObject.getString("imagePath");
                String string2 = jSONObject.getString("entry");
                MeltaBexDetector meltaBexDetector = MeltaBexDetector.getInstance();
                // showImage gets the entry and openWordExtract gets the path. Success is replied
                // right away, even when an empty path makes openWordExtract do nothing.
                meltaBexDetector.showImage(string2);
                meltaBexDetector.openWordExtract(string);
                result.success(successResult("success"));
                break;
            }
            case "analyzeImage": {
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "4")) {
                    iSurgeon2.surgeon$dispatch("4", new Object[]{result, jSONObject});
                    break;
                }
                String string = jSONObject.getString("imagePath");
                MeltaBexDetector meltaBexDetector = MeltaBexDetector.getInstance();
                // The path is recorded as a temp file only on this fresh detector instance.
                meltaBexDetector.addTempFile(string);
                // The CMS param defaults to "1", and then TEXT is replied without running
                // detection; any other value runs detectText.
                if ("1".equals(CMSService.getInstance().getParamConfig("cms_camera_content_doc_detect", "1"))) {
                    result.success(successResult(QSClassifyDetector.Classify.TEXT.getName()));
                    break;
                }
                // The reply comes from MeltaBexFlutterHandler$1 once detectText answers.
                meltaBexDetector.detectText(string, new MeltaBexFlutterHandler$1(result));
                break;
            }
            case "PageDisappear":
                // Mirrors PageAppear: the bar style is reset only when the current context is an
                // Activity.
                if (AppContextHolder.getCurrentContext() instanceof Activity) {
                    NavigationBarManager.getInstance().resetNavigationBarStyle((Activity) AppContextHolder.getCurrentContext());
                }
                break;
            case "openErase": {
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "3")) {
                    iSurgeon2.surgeon$dispatch("3", new Object[]{jSONObject, result});
                    break;
                }
                String string = jSONObject.getString("imagePath");
                String string2 = jSONObject.getString("entry");
                String string3 = jSONObject.getString("payEntry");
                MeltaBexDetector meltaBexDetector = MeltaBexDetector.getInstance();
                meltaBexDetector.showImage(string2);
                // A missing or empty payEntry falls back to the "camera_pic_preview_eraser" tag.
                meltaBexDetector.openEraserWithTag(string, TextUtils.isEmpty(string3) ? "camera_pic_preview_eraser" : string3);
                // Success is replied whatever openEraserWithTag does.
                result.success(successResult("success"));
                break;
            }
            // Unknown methods are ignored without a reply.
            default:
                break;
        }
    }
}
