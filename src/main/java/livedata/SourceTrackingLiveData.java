package livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * Live data that follows other live data: while a source is added, each of its values becomes this
 * one's value; removeSource stops following it.
 */
public class SourceTrackingLiveData<T> extends MediatorLiveData<T> {

    public SourceTrackingLiveData() {
        super();
    }

    public void addSource(@NonNull LiveData<T> source) {
        addSource(source, this::setValue);
    }
}
