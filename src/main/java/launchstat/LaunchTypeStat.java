package launchstat;

import com.alrivik.business.crashsdk.CrashSDKWrapper;

/**
 * Records the type of the current launch ("none", "web", "tinyapp", "camera"), set once the first
 * screen has resumed, in the crash reports' custom info under "launch_type".
 */
public final class LaunchTypeStat {

    private static final LaunchTypeStat INSTANCE = new LaunchTypeStat();

    private LaunchTypeStat() {
    }

    public static LaunchTypeStat getInstance() {
        return INSTANCE;
    }

    public void setLaunchType(String launchType) {
        CrashSDKWrapper.addCustomInfo("launch_type", launchType);
    }
}
