package messaging;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.ControllerCenter;

/**
 * The message bus as the main controller sets it up: {@link #init} joins the bus to the
 * activity's controller center, and {@link #getReadyNotifier} tells when that has happened.
 */
public class MessageManager extends MessageBus {

    private static final MessageManager sInstance = new MessageManager();
    private static final ReadyNotifier sReadyNotifier = new ReadyNotifier();

    protected MessageManager() {
    }

    public static MessageManager getInstance() {
        return sInstance;
    }

    /** Joins the bus to {@code center}: messages go to the controllers it binds from now on. */
    public static void init(ControllerCenter center) {
        attach(center);
    }

    public static ReadyNotifier getReadyNotifier() {
        return sReadyNotifier;
    }

    /** Tells its callers when the bus has a controller center to deliver to. */
    public static final class ReadyNotifier {

        ReadyNotifier() {
        }

        public boolean isReady() {
            return center() != null;
        }

        /** {@code callback} gets true once the bus is ready; at once when it already is. */
        public void whenReady(ValueCallback<Boolean> callback) {
            whenAttached(callback);
        }
    }
}
