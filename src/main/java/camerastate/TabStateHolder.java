package camerastate;

import androidx.lifecycle.MutableLiveData;

/**
 * The state of the camera's tab bar that others observe: whether the sub-tab row is on show. The
 * tab bar (HomeScrollTabBar) sets it on every show/hide of the row.
 */
public class TabStateHolder {

    private final MutableLiveData<Boolean> subTabVisible = new MutableLiveData<>();

    public MutableLiveData<Boolean> getSubTabVisible() {
        return subTabVisible;
    }
}
