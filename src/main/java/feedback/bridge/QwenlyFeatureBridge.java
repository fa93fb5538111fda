/*
 * Wires optional Qwenly features in only for test or unofficial releases. It registers two
 * feedback JSAPI names against a handler loaded by reflection, and keeps a float-entry setting in
 * sync. The initialized flag, set by markInitialized, picks the sync path: before it is set, a
 * stored pending runnable runs; after it is set, a sync message goes to MessageCenter. Both static
 * fields are volatile, so a write on one thread is seen by calls on another.
 */
package feedback.bridge;

import android.util.Log;

import com.uc.base.jssdk.JsApiRegistry;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiExecutor;

import message.MessageCenter;

public final class QwenlyFeatureBridge {
    private static volatile boolean initialized;
    private static volatile Runnable pendingRunnable;

    public static void markInitialized() {
        initialized = true;
    }

    public static void registerFeedbackHandler() {
        if (!ReleaseConfig.isTestOrUnofficialRelease()) {
            return;
        }

        // Any reflection, cast or linking failure is logged and nothing is registered, so both
        // feedback JSAPI names stay absent.
        try {
            Class<? extends JsApiExecutor> handlerClass = Class
                    .forName("com.alrivik.feature.qwenly.JSApiFeedbackHandler")
                    .asSubclass(JsApiExecutor.class);
            JsApiExecutor handler = handlerClass.getDeclaredConstructor().newInstance();
            JsApiRegistry.getInstance().register(
                    new String[] {"feedback.getUserInfo", "feedback.getDeviceInfo"},
                    new FeedbackHolder(handler));
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            Log.e("QwenlyFeatureBridge", "Feedback JSAPI implementation unavailable", e);
        }
    }

    public static void setFloatEntryEnabled(boolean enabled) {
        SettingFlags.setBoolean("clouddrive_qwenly_float_entry_enabled", enabled);
        syncFloatEntry();
    }

    public static void setPendingRunnable(Runnable runnable) {
        pendingRunnable = runnable;
    }

    public static void refresh() {
        syncFloatEntry();
    }

    private static void syncFloatEntry() {
        if (!initialized && ReleaseConfig.isTestOrUnofficialRelease() && pendingRunnable != null) {
            pendingRunnable.run();
        }
        if (ReleaseConfig.isTestOrUnofficialRelease() && initialized) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SYNC_QWENLY_FLOAT_ENTRY);
        }
    }

}
