package com.alrivik.feature.study.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * LiveData that carries actions (a click, a pick result): an observer added with observeEvent,
 * observeEventForever or observeAction hears only the values set after it was added, each once,
 * so an old action is not replayed to a new screen. Plain observe keeps the usual LiveData
 * behaviour.
 */
public class ActionLiveData<T> extends MutableLiveData<T> {

    /** Counts every value set, so action observers can tell old values from new ones. */
    private int actionVersion;

    /** Wrappers added by observeEventForever, keyed by the caller's observer. */
    private final Map<Observer<? super T>, ActionObserver<T>> foreverWrappers = new HashMap<>();

    public ActionLiveData() {
        super();
    }

    public ActionLiveData(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        actionVersion++;
        super.setValue(value);
    }

    /** Hears each action set after this call, while the owner is active. */
    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observe(owner, new ActionObserver<>(this, observer));
    }

    /** Hears each action set after this call, with no lifecycle; remove it with removeObserver. */
    public void observeEventForever(@NonNull Observer<? super T> observer) {
        ActionObserver<T> wrapper = new ActionObserver<>(this, observer);
        foreverWrappers.put(observer, wrapper);
        observeForever(wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        ActionObserver<T> wrapper = foreverWrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    public void observeAction(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    private static final class ActionObserver<T> implements Observer<T> {
        private final ActionLiveData<T> owner;
        private final Observer<? super T> delegate;
        private int seen;

        ActionObserver(ActionLiveData<T> owner, Observer<? super T> delegate) {
            this.owner = owner;
            this.delegate = delegate;
            this.seen = owner.actionVersion;
        }

        @Override
        public void onChanged(T value) {
            if (owner.actionVersion > seen) {
                seen = owner.actionVersion;
                delegate.onChanged(value);
            }
        }
    }
}
