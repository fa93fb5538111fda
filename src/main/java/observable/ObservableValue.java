package observable;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A value the camera screens share and watch (a setting such as the capture delay): setData sets it
 * at once on the main thread and posts it from other threads; subscribe watches it for good.
 */
public class ObservableValue<T> extends MutableLiveData<T> {

    public ObservableValue() {
        super();
    }

    public ObservableValue(T value) {
        super(value);
    }

    public void setData(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public T getData() {
        return getValue();
    }

    /** Watches the value without a lifecycle; the observer hears the current value first. */
    public void subscribe(@NonNull Observer<? super T> observer) {
        observeForever(observer);
    }

    /** Every value set (directly or posted) is a new change. */
    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    /**
     * Hears each change set after this call, while the owner is active; unlike observe, the
     * current value is not replayed.
     */
    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        final int startVersion = version;
        observe(owner, new Observer<T>() {
            private int seen = startVersion;

            @Override
            public void onChanged(T value) {
                if (version > seen) {
                    seen = version;
                    observer.onChanged(value);
                }
            }
        });
    }

    private int version;
}
