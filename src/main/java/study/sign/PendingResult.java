/*
 * Holds a weakly referenced CropRect callback and an arbitrary tag for a pending signature result.
 * The setters return this so they can be chained. Each accessor first asks InstrumentAPI.support
 * whether the static ISurgeon hook takes its own key. If it does, the call goes to
 * surgeon$dispatch and that result is returned instead of the field.
 */
package study.sign;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import app.signedit.handlers.CropRect;

import java.lang.ref.WeakReference;

public class PendingResult {
    private static transient ISurgeon $surgeonFlag;
    /**
     * A weak reference, so this holder does not keep the callback alive. Readers must handle get()
     * returning null.
     */
    private WeakReference<ValueCallback2<CropRect>> callbackRef;
    /**
     * SignWriteNamePresenter reports statistics only when this is a SignNameContext.
     */
    private Object tag;

    public WeakReference<ValueCallback2<CropRect>> getCallbackRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (WeakReference) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return callbackRef;
    }

    public Object getTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return tag;
    }

    public PendingResult setTag(Object tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PendingResult) surgeon.surgeon$dispatch("1", new Object[]{this, tag});
        }
        this.tag = tag;
        return this;
    }

    public PendingResult setCallbackRef(WeakReference<ValueCallback2<CropRect>> callbackRef) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (PendingResult) surgeon.surgeon$dispatch("2", new Object[]{this, callbackRef});
        }
        this.callbackRef = callbackRef;
        return this;
    }
}
