package livedata;

import com.alrivik.feature.study.livedata.ActionLiveData;

/** An action value that a handler creates and observers follow (an {@link ActionLiveData}). */
public class ObservableValue<T> extends ActionLiveData<T> {

    public ObservableValue() {
        super();
    }
}
