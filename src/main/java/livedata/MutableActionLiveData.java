package livedata;

import com.norveza.platform.framework.arch.ActionLiveData;

/** Action live data that its owner can set: emit sends a value to the observers from any thread. */
public class MutableActionLiveData<T> extends ActionLiveData<T> {

    public MutableActionLiveData() {
        super();
    }

    public void emit(T value) {
        dispatch(value);
    }
}
