/*
 * Maps four upload step names to the classes that handle them, filling the map once in a static
 * initializer. get() hands out the shared static map itself, so any change a caller makes to it is
 * seen by every later call.
 */
package app.clouddrive.upload;

import java.util.HashMap;
import java.util.Map;

public class StepRegistry implements uploadstep.UploadTaskProvider {
    private static final HashMap<String, Class> steps = new HashMap<String, Class>();
    static {
        steps.put("initialize", PreUploadProvider.class);
        steps.put("credential", UploadAuthHandler.class);
        steps.put("process", CloudUploadListener.class);
        steps.put("bigfile", BannerChangeListener.class);
    }

    @Override
    public Map<String, Class> get() {
        return steps;
    }
}
