package camera.provider;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * Live data of the camera module's type that follows a live source of the camera library's type,
 * converting each value the source publishes.
 *
 * @param <T> the module's type this holder publishes
 * @param <S> the library's type the source publishes
 */
public class LiveDataHolder<T, S> extends MediatorLiveData<T> {

    /** Follows the source from now on, publishing each of its values through the converter. */
    public void bindSource(@NonNull LiveData<S> source, @NonNull Function<S, T> converter) {
        addSource(source, value -> setValue(converter.apply(value)));
    }
}
