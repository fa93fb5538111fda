package livedata;

import androidx.lifecycle.MutableLiveData;

/** A view model's observable value: the page's state and its click results, as LiveData. */
public class ClickCallback<T> extends MutableLiveData<T> {

    public ClickCallback() {
        super();
    }

    public ClickCallback(T value) {
        super(value);
    }
}
