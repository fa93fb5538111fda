package livedata;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A view model's observable value: the page's state and its click results, as LiveData. Besides
 * the LiveData calls it has the data form the result pages use: sendData / updateData set the
 * value (directly on the main thread, posted from any other), peekData / getData read it, and
 * observeData hears it (the current value, then every new one) while the owner is active.
 */
public class ClickCallback<T> extends MutableLiveData<T> {

    public ClickCallback() {
        super();
    }

    public ClickCallback(T value) {
        super(value);
    }

    public void sendData(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public void updateData(T value) {
        sendData(value);
    }

    public T peekData() {
        return getValue();
    }

    public T getData() {
        return getValue();
    }

    public void observeData(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observe(owner, observer);
    }

    public void observeDataForever(@NonNull Observer<? super T> observer) {
        observeForever(observer);
    }
}
