/*
 * Supplies a new DocConversionJsHandler as the JsApiHandler each time create is called.
 */
package app.bridge;

import com.alrivik.feature.cameraasset.docconversion.DocConversionJsHandler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class DocConversionHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new DocConversionJsHandler();
    }
}
