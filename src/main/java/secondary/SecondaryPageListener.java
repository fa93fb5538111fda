package secondary;

import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * The paper result window as a secondary page (such as the resolution improvement) sees it: the
 * page asks it whether it may animate its result into the window, and gets the answer through the
 * callback.
 */
public interface SecondaryPageListener {

    void onSecondaryResult(ValueCallback2<Boolean> callback);
}
