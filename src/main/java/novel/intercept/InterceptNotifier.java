/*
 * Process-wide hub that hands each InterceptResult to every registered InterceptListener.
 * getInstance returns the lazily built holder instance. addListener adds a listener once.
 * dispatchResult posts delivery to ThreadManager's THREAD_UI thread, where listeners are called in
 * the order they were added. When InstrumentAPI.support accepts $surgeonFlag for a method's key,
 * that method's work is handed to surgeon$dispatch instead.
 */
package novel.intercept;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 拦截结果通知器
 */
public class InterceptNotifier {
    /**
     * A copy-on-write list lets listeners be added while a posted delivery is iterating, without a
     * ConcurrentModificationException.
     */
    private final List<InterceptListener> listeners = new CopyOnWriteArrayList<>();
    private transient static ISurgeon $surgeonFlag;

    public static InterceptNotifier getInstance() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (InterceptNotifier) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.getInstance();
    }

    private InterceptNotifier() {
    }

    private static class InstanceHolder {
        private static InterceptNotifier INSTANCE = new InterceptNotifier();

        static InterceptNotifier getInstance() {
            return INSTANCE;
        }
    }

    public void addListener(InterceptListener listener) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, listener});
        } else if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatchResult(final InterceptResult result) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, result});
        } else if (result != null) {
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public final void run() {
                    if (listeners != null) {
                        for (InterceptListener listener : listeners) {
                            listener.onResult(result);
                        }
                    }
                }
            });
        }
    }

    public interface InterceptListener {
        void onResult(InterceptResult intereptRequestResult);
    }
}
