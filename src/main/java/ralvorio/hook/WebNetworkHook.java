/*
 * Holds one WebNetworkDelegate in a lazily created singleton. It registers the delegate with the
 * delegate registry under BaseNetworkDelegate, but only while the feature switch is enabled.
 */
package ralvorio.hook;

import com.uc.application.pelvedor.PelveDorSwitch;

import delegate.DelegateRegistry;

import netdelegate.BaseNetworkDelegate;

public class WebNetworkHook {
    private final BaseNetworkDelegate delegate = new WebNetworkDelegate();

    public static WebNetworkHook getInstance() {
        return WebNetworkHook.SingletonHolder.instance;
    }

    private WebNetworkHook() {
    }

    public void register() {
        if (PelveDorSwitch.isEnabled()) {
            DelegateRegistry.register(this.delegate, BaseNetworkDelegate.class);
        }
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the instance is built
     * once, under class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final WebNetworkHook instance = new WebNetworkHook();

        private SingletonHolder() {
        }
    }
}
