/*
 * Declares a ConnectCheckManager.ConnectCheckCallback whose shown body holds only a static
 * ISurgeon field.
 */
package app.feature;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alrivik.base.connectcheck.ConnectCheckManager;

public class ConnectCheckListener implements ConnectCheckManager.ConnectCheckCallback {
    private static transient ISurgeon $surgeonFlag;
}
