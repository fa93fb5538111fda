/*
 * Registers JavaScript API method names with the shared JsSdkBridge instance, with each batch of
 * names paired with the object that serves it.
 */
package app.aistudio.router;

import com.uc.base.jssdk.JsSdkBridge;

import jsapi.template.TemplateJsApi;
import webbridge.WebJSApiRegister;

public final class JsApiRegistrar implements WebJSApiRegister {

    public void registerJsApis() {
        JsSdkBridge bridge = JsSdkBridge.getInstance();
        // The two aistudio methods are paired with an AiStudioBridgeFactory, which builds a new
        // AiStudioJsApi on each createHandler call, whereas the template batch below is given one
        // ready-made handler.
        String[] methods = new String[]{"aistudio.openSetting", "aistudio.onPublisherActivitySelect"};
        bridge.register(methods, new AiStudioBridgeFactory());
        // The template pages' APIs (AiTemplateBridge) run on one shared TemplateJsApi.
        bridge.register(new String[]{"template.closeWindow", "template.play", "template.pause", "template.seek",
                "template.getPlayerStatus", "template.openGallery", "template.onInteractInfoUpdate",
                "template.onFollowStatusChange", "template.openTemplateDetail", "templateHistory.openVideo",
                "generateHistory.openVideo", "template.openVideoTemplate", "qwenApi.openZaoDianDetail",
                "template.openRefImgDialog"}, new TemplateJsApi());
    }
}
