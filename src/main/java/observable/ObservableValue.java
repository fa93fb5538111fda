package observable;

import android.os.Looper;

import androidx.annotation.NonNull;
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
}
