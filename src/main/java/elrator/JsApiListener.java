/*
 * Exposes a single JsApiListener, created when the nested holder class is first used.
 */
package elrator;

import jsbridge.JsApiHook;

public class JsApiListener implements JsApiHook {

    static class Holder{
        private static final JsApiListener instance = new JsApiListener();

        public static JsApiListener getInstance(){
            return instance;
        }
    }
}
