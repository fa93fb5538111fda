package com.uc.compass.page.lifecycle;

import com.uc.compass.export.WebCompass;
import com.uc.compass.page.ICompassPage;

/**
 * Tells a page's script of its lifecycle: the injected script keeps compass.lifecycleState, and
 * each change is dispatched as a "compass.lifecycle" event whose detail names the new state.
 */
public final class WebLifecycleManager {

    private WebLifecycleManager() {
    }

    /** The script that sets up the state holder; it runs before the page's own scripts. */
    public static String getInjectJS() {
        return "(function(){var g=globalThis;if(!g.compass){g.compass=[];}"
                + "if(!g.__compass_lifecycle__){g.__compass_lifecycle__={state:'init'};"
                + "g.addEventListener&&g.addEventListener('compass.lifecycle',function(e){"
                + "g.__compass_lifecycle__.state=e.detail&&e.detail.state;});}})();";
    }

    private static String eventJS(String state) {
        return "(function(){var g=globalThis;if(g.__compass_lifecycle__){g.__compass_lifecycle__.state='" + state + "';}"
                + "if(g.dispatchEvent&&g.CustomEvent){g.dispatchEvent(new CustomEvent('compass.lifecycle',{detail:{state:'"
                + state + "'}}));}})();";
    }

    /** A listener that forwards each lifecycle change of the page to its script. */
    public static WebCompass.ILifecycle obtainLifecycleListener(final ICompassPage page) {
        return new WebCompass.ILifecycle() {
            @Override
            public void onCreate() {
                send("create");
            }

            @Override
            public void onResume() {
                send("resume");
            }

            @Override
            public void onPause() {
                send("pause");
            }

            @Override
            public void onDestroy() {
                send("destroy");
            }

            private void send(String state) {
                if (page != null) {
                    page.evaluateJavascript(eventJS(state));
                }
            }
        };
    }
}
