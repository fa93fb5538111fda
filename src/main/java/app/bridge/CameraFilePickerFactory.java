/*
 * Supplies a new CameraFilePickerJsHandler as the JsApiHandler each time create is called.
 */
package app.bridge;

import com.alrivik.feature.filepicker.camera.CameraFilePickerJsHandler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class CameraFilePickerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new CameraFilePickerJsHandler();
    }
}
