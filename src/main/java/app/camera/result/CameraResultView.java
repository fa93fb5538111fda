/*
 * Declares a result page view that is also pop-layer content, a JS API handler and a camera
 * lifecycle listener. Callers hand it the result state, the view model, a Base64 cropped image and
 * a PopWebViewLayer. They then toggle loading, send JSON events, report page events and signal
 * closing.
 */
package app.camera.result;

import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.popwebview.PopLayerContent;
import com.alrivik.popwebview.PopWebViewLayer;

import app.study.camera2.StudyCameraLifecycleListener;

import java.util.Map;

import jsapi.JsApiHandler;

import org.json.JSONObject;

public interface CameraResultView extends PopLayerContent, JsApiHandler, StudyCameraLifecycleListener {

    void showLoading();

    void hideLoading();

    void setResultContext(CameraResultState<?> cameraResultState);

    void setCameraResultPageVModel(CameraResultPageVModel vModel);

    void setCropBitmap64(String imageBase64);

    void setPopWebViewLayer(PopWebViewLayer popWebViewLayer);

    PopWebViewLayer getPopWebViewLayer();

    void dispatchJsonEvent(String event, JSONObject jsonObject);

    void reportEvent(String page, Map<String, Object> params);

    void onResultClosed();
}
