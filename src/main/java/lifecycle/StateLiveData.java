/*
 * ActionLiveData subclass whose dispatch and update only forward to the parent.
 */
package lifecycle;

import com.norveza.platform.framework.arch.ActionLiveData;

public final class StateLiveData<T> extends ActionLiveData<T> {

    @Override
    public void dispatch(T input) {
        super.dispatch(input);
    }

    @Override
    public void update(T input) {
        super.update(input);
    }

}
