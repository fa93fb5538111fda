/*
 * Stand-in for the listener of the launch-boost SDK (see com.uc.launchboost.LaunchBoost), which
 * no public registry serves: it is told how writing and compiling the startup profile went.
 */
package launchlistener;

import androidx.annotation.Nullable;

public interface LaunchBoostListener {

    /** The startup profile was written: a result code, the failure text if any, and its size before and after. */
    void onProfileWritten(int code, @Nullable String exception, long sizeBefore, long sizeAfter);

    /** The profile was compiled: whether it worked, the failure text if any, and the odex size before and after. */
    void onProfileCompiled(boolean success, @Nullable String exception, long odexSizeBefore, long odexSizeAfter);
}
