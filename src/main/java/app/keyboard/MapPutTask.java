package app.keyboard;

import java.util.Map;

import device.packages.PackageInfoUtils;
import appcontext.AppContextHolder;

public final class MapPutTask implements Runnable {
    public final int value;

    public MapPutTask(int value) {
        this.value = value;
    }

    /**
     * Stores value under the default input method package, using "" when that package is unknown,
     * then sets the state to 2.
     */
    @Override
    public final void run() {
        Integer num = this.value;
        Map<String, Integer> m = KeyboardManager.INSTANCE.getHeightMap();
        String pkg = PackageInfoUtils.getDefaultInputMethodPackage(AppContextHolder.getAppContext());
        if (pkg == null) pkg = "";
        m.put(pkg, num);
        KeyboardManager.INSTANCE.setStateInternal(2);
    }
}
