package app.aistudio.router;

import com.uc.base.jssdk.JsSdkBridge;

import webbridge.WebJSApiRegister;

public final class JsApiRegistrar implements WebJSApiRegister {

    public void registerJsApis() {
        JsSdkBridge bridge = JsSdkBridge.getInstance();
        String[] methods = new String[]{"aistudio.openSetting", "aistudio.onPublisherActivitySelect"};
        // One factory instance creates the handlers for both method names.
        bridge.register(methods, new AiStudioBridgeFactory());
    }
}
