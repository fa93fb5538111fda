/*
 * Keeps a list of MessageHandler listeners and sends each dispatched message to every handler that
 * is still reachable. Handlers are held through WeakReference, so registering them does not keep
 * them alive. Collected entries are skipped on dispatch and pruned by removeListener. All list
 * access happens under a lock on the list itself. Each method first hands the call to
 * surgeon$dispatch when InstrumentAPI.support accepts its id, and in that case skips its own body.
 */
package app.signedit.handlers;

import android.os.Message;

import androidx.annotation.UiThread;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SignEditListenerRegistry {
    private static transient ISurgeon $surgeonFlag;
    private final List<WeakReference<MessageHandler>> listeners = new ArrayList();

    public void addListener(MessageHandler messageHandler) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, messageHandler});
            return;
        }
        synchronized (this.listeners) {
            // Duplicates are not checked, so a handler added twice receives each message twice.
            this.listeners.add(new WeakReference(messageHandler));
        }
    }

    public void clearListeners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    @UiThread
    public void dispatchMessage(int i, Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, new Integer(i), message});
            return;
        }
        synchronized (this.listeners) {
            // The lock is held while handlers run. A handler that adds or removes listeners from
            // inside handleMessage on this thread re-enters the lock and changes the list during
            // iteration, and the ArrayList iterator then throws ConcurrentModificationException.
            for (WeakReference<MessageHandler> weakReference : this.listeners) {
                MessageHandler messageHandler = (MessageHandler) weakReference.get();
                if (messageHandler != null) {
                    messageHandler.handleMessage(i, message);
                }
            }
        }
    }

    // Removes the given handler as well as entries whose handler has been collected.
    public void removeListener(MessageHandler messageHandler) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, messageHandler});
            return;
        }
        synchronized (this.listeners) {
            // Matches are gathered first and removed afterwards so the list is not changed while
            // it is iterated; every copy of the handler is removed.
            ArrayList arrayList = new ArrayList();
            for (WeakReference<MessageHandler> weakReference : this.listeners) {
                MessageHandler current = (MessageHandler) weakReference.get();
                if (current == null) {
                    arrayList.add(weakReference);
                } else if (current == messageHandler) {
                    arrayList.add(weakReference);
                }
            }
            this.listeners.removeAll(arrayList);
        }
    }
}
