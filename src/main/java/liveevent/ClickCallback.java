package liveevent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * LiveData that carries one-off actions (clicks, page events). setEvent / postEvent / send set an
 * event; an observer added with observeEvent hears only the events set after it was added, so an
 * event is not replayed when a screen comes back. The value itself stays readable as LiveData.
 */
public class ClickCallback<T> extends com.alrivik.feature.study.livedata.ActionLiveData<T> {

    private int eventVersion;
    /** The wrappers observeEvent registered, by the observer they wrap. */
    private final java.util.Map<Observer<? super T>, Observer<T>> eventObservers = new java.util.HashMap<>();

    public ClickCallback() {
        super();
    }

    public ClickCallback(T value) {
        super(value);
    }

    /** Sets the event: at once on the main thread, else posted to it. */
    public void onClick(T event) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            setValue(event);
        } else {
            postValue(event);
        }
    }

    /** Hears each click (event) set after this call, while the owner is active. */
    public void subscribe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void unsubscribe(@NonNull Observer<? super T> observer) {
        removeEventObserver(observer);
    }

    /** Hears every value from now on, with no lifecycle; remove it with unsubscribe. */
    public void addObserver(@NonNull Observer<? super T> observer) {
        observeForever(observer);
    }

    /** Hears each action (event) set after this call, while the owner is active. */
    public void observeAction(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void post(T event) {
        postValue(event);
    }

    public void emit(T event) {
        onClick(event);
    }

    public void setEvent(T event) {
        setValue(event);
    }

    public void postEvent(T event) {
        postValue(event);
    }

    public void send(T event) {
        setEvent(event);
    }

    public void sendEvent(T event) {
        setEvent(event);
    }

    public void postUpdate(T event) {
        postValue(event);
    }

    /** Every value set (directly or posted) is a new event. */
    @Override
    public void setValue(T value) {
        eventVersion++;
        super.setValue(value);
    }

    /** Delivers each event set after this call to the observer once, while the owner is active. */
    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        final int startVersion = eventVersion;
        Observer<T> wrapper = new Observer<T>() {
            private int seen = startVersion;

            @Override
            public void onChanged(T value) {
                if (eventVersion > seen) {
                    seen = eventVersion;
                    observer.onChanged(value);
                }
            }
        };
        eventObservers.put(observer, wrapper);
        observe(owner, wrapper);
    }

    /** The value now held (the last event), null before any. */
    public T getCurrentValue() {
        return getValue();
    }

    /** Sets the value as a new event. */
    public void setCurrentValue(T value) {
        setValue(value);
    }

    /** Hears the value now held and every later one, while the owner is active. */
    public void observeValue(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observe(owner, observer);
    }

    /** Removes an observer added with observeEvent. */
    public void removeEventObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = eventObservers.remove(observer);
        removeObserver(wrapper != null ? wrapper : observer);
    }
}
