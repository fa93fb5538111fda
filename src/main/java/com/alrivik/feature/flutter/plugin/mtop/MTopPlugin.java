/*
 * Bridges a Flutter method channel to the MTopClient singleton: attaching to the engine registers
 * this handler and initializes the client, and each incoming call is dispatched by its method
 * name. GET and POST build an MTRequest from the argument map, start an MTopCall and answer
 * asynchronously from its finish listener with a map built by convertResponse. The global header
 * and body calls edit parameters held by the shared client and reply "0" at once, as do unknown
 * method names. Detaching clears the handler so no further calls are delivered.
 */
package com.alrivik.feature.flutter.plugin.mtop;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.flutter.plugin.mtop.core.MTRequest;

import mtopclient.MTopCall;
import mtopclient.MTopClient;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects the "com.bririlin.flutter/method/mtop" channel to the MTopClient singleton. Replies reach
 * Dart as maps or as the string "0".
 */
public class MTopPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    /**
     * Application context taken from the plugin binding when the engine attaches.
     */
    private Context context;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        Context context = binding.getApplicationContext();
        BinaryMessenger messenger = binding.getBinaryMessenger();

        this.context = context;
        // Dart code must use this exact channel name to reach the handler registered on the next
        // line.
        this.channel = new MethodChannel(messenger,"com.bririlin.flutter/method/mtop");
        this.channel.setMethodCallHandler(this);

        // Initializes the shared client on each engine attach; every later call reaches the same
        // instance through getInstance().
        MTopClient.getInstance().init();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clearing the handler stops Flutter from delivering more calls to this instance; the
        // client singleton stays initialized.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        switch (method) {
            case "init": {
                Map params = (Map) call.arguments;
                break;
            }
            case "GET":
            case "POST": {
                // The request is only built and sent when the arguments are a map; its url,
                // apiVersion and body keys feed request().
                if (call.arguments instanceof Map) {
                    MTopClient client = MTopClient.getInstance();
                    MTRequest request = request((Map) call.arguments);
                    MTopCall mtopCall = client.createCall(request);
                    // The listener runs once the call finishes and replies with the converted
                    // response, so the Dart future completes asynchronously rather than inside
                    // onMethodCall.
                    mtopCall.setFinishListener(new MtopCallback.MtopFinishListener() {
                        @Override
                        public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                            MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                            result.success(convertResponse(mtopResponse));
                        }
                    });
                    mtopCall.start();
                }
                break;
            }

            case "addGlobalHead":
                Map<String, Object> headObject = (Map<String, Object>) call.arguments;
                // Each entry becomes a global header through toString(), so a Dart int 5 is stored
                // as "5".
                for (Map.Entry<String, Object> entry : headObject.entrySet()) {
                    MTopClient.getInstance().addGlobalHead(entry.getKey(), entry.getValue().toString());
                }
                result.success("0");
                break;

            case "addGlobalBody":
                Map<String, Object> bodyObject = (Map<String, Object>) call.arguments;
                for (Map.Entry<String, Object> entry : bodyObject.entrySet()) {
                    MTopClient.getInstance().addGlobalBody(entry.getKey(), entry.getValue().toString());
                }
                result.success("0");
                break;
            case "removeGlobalHead":
                Map removeHeadObject = (Map) call.arguments;
                String removeHeadKey = "";
                // A missing key leaves the empty string, and TextUtils.isEmpty then skips the
                // removal; the reply is "0" either way.
                if (removeHeadObject.containsKey("key")) {
                    removeHeadKey = (String) removeHeadObject.get("key");
                }
                if (!TextUtils.isEmpty(removeHeadKey)) {
                    MTopClient.getInstance().removeGlobalHead(removeHeadKey);
                }
                result.success("0");
                break;
            case "removeGlobalBody":
                Map removeBodyObject = (Map) call.arguments;
                String removeBodyKey = "";
                if (removeBodyObject.containsKey("key")) {
                    removeBodyKey = (String) removeBodyObject.get("key");
                }
                if (!TextUtils.isEmpty(removeBodyKey)) {
                    MTopClient.getInstance().removeGlobalBody(removeBodyKey);
                }
                result.success("0");
                break;
            default:
                result.success("0");
        }
    }

    private MTRequest request(Map<String, Object> params) {
        // The url value goes straight to MTRequest.create; apiVersion is only set when its key is
        // present.
        MTRequest request = MTRequest.create((String)params.get("url"));
        if (params.containsKey("apiVersion")) {
            request.setApiVersion((String)params.get("apiVersion"));
        }
        // Every body value is converted with toString(), so {"page": 2} is added as page = "2".
        Map<String, Object> objectMap = (Map<String, Object>) params.get("body");
        for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
            request.addBody(entry.getKey(), entry.getValue().toString());
        }
        return request;
    }

    /**
     * Returns httpCode, httpMessage and httpHeader taken from the response, plus a content string
     * holding retCode, retMsg and data, and a fixed JSON contentType.
     */
    private Map<String, Object> convertResponse(MtopResponse mtopResponse) {
        Map<String, Object> retMap = new HashMap<>();
        retMap.put("httpCode", mtopResponse.getResponseCode());
        retMap.put("httpMessage", mtopResponse.getRetMsg());
        retMap.put("httpHeader", mtopResponse.getHeaderFields());
        JSONObject object = new JSONObject();
        try {
            object.put("retCode", mtopResponse.getRetCode());
            object.put("retMsg", mtopResponse.getRetMsg());
            JSONObject data = mtopResponse.getDataJsonObject();
            // For a successful API with no JSON data, data becomes {}; when the API failed and
            // data is null, JSONObject.put with a null value drops the key, so content carries
            // only retCode and retMsg.
            if (data == null && mtopResponse.isApiSuccess()) {
                // 兼容data为空，或者string 非json
                data = new JSONObject();
            }
            object.put("data", data);
            retMap.put("content", object.toString());
        } catch (JSONException ignore) { }
        retMap.put("contentType", "application/json;charset=UTF-8");
        return retMap;
    }
}
