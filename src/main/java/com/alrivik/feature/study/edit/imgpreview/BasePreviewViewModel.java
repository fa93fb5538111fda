/*
 * Holds the shared observable state of a preview page model for type T: visibility, enabled,
 * loading and hint flags, each a MutableLiveData created with an initial value, plus the
 * LifecycleOwner passed to the constructor. Each of the four getters and onRelease first asks the
 * static surgeon hook whether it supports that method's key. If it does, the call goes to the hook
 * with this as the only argument, and a getter returns the hook's result instead of its field.
 * release forwards to onRelease, so subclasses override onRelease while callers use the final
 * entry point.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public abstract class BasePreviewViewModel<T> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * This starts TRUE, as do hintState and visibleState, while loadingState starts FALSE. A fresh
     * model is therefore visible, enabled and hinted, and not loading, until something sets the
     * values.
     */
    protected final MutableLiveData<Boolean> enabledState = new MutableLiveData<>(Boolean.TRUE);
    private final MutableLiveData<Boolean> hintState = new MutableLiveData<>(Boolean.TRUE);
    protected final LifecycleOwner owner;
    protected final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<Boolean> visibleState = new MutableLiveData<>(Boolean.TRUE);

    public BasePreviewViewModel(LifecycleOwner lifecycleOwner) {
        this.owner = lifecycleOwner;
    }

    @NonNull
    public final MutableLiveData<Boolean> getVisibleState() {
        // The hook is read once into a local, so the support check and the dispatch use the same
        // instance even if the static field changes in between.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.visibleState;
    }

    @NonNull
    public final MutableLiveData<Boolean> getEnabledState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.enabledState;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.loadingState;
    }

    public MutableLiveData<Boolean> getHintState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.hintState;
    }

    /**
     * Overrides must call super. Apart from handing key "6" to the hook when it is supported, the
     * base body does nothing.
     */
    @CallSuper
    public void onRelease() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
        }
    }

    /** Releases the page model; the same as {@link #onRelease()}. */
    public final void release() {
        onRelease();
    }
}
