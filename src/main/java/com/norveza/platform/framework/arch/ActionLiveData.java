package com.norveza.platform.framework.arch;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * LiveData for one-off actions (a pay result, a click to handle). Observers added with
 * {@link #observeAction} get only the values sent after they were added, never the value that
 * was already there; plain {@link #observe} keeps the usual LiveData behaviour.
 */
public class ActionLiveData<T> extends LiveData<T> {

    /** Counts every value set, so action observers can tell old values from new ones. */
    private int version;

    /** Sets the value: at once on the main thread, posted to it from any other thread. */
    public void dispatch(T input) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(input);
        } else {
            postValue(input);
        }
    }

    /** Sets the value from any thread, always through the main thread's queue. */
    public void update(T input) {
        postValue(input);
    }

    /** Sends an action to the observers, as {@link #dispatch}. */
    public void sendAction(T input) {
        dispatch(input);
    }

    @Override
    protected void setValue(T value) {
        version++;
        super.setValue(value);
    }

    public void observeAction(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observe(owner, new ActionObserver<>(this, observer));
    }

    public void observeActionForever(@NonNull Observer<? super T> observer) {
        observeForever(new ActionObserver<>(this, observer));
    }

    private static final class ActionObserver<T> implements Observer<T> {
        private final ActionLiveData<T> owner;
        private final Observer<? super T> delegate;
        private final int startVersion;

        ActionObserver(ActionLiveData<T> owner, Observer<? super T> delegate) {
            this.owner = owner;
            this.delegate = delegate;
            this.startVersion = owner.version;
        }

        @Override
        public void onChanged(T value) {
            if (owner.version > startVersion) {
                delegate.onChanged(value);
            }
        }
    }
}
