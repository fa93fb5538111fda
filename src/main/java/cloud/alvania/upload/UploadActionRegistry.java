/*
 * Maps upload action names to their handler classes, filled once when the class loads.
 */
package cloud.alvania.upload;

import java.util.HashMap;
import java.util.Map;

import uploadapi.UploadActionProvider;

public class UploadActionRegistry implements UploadActionProvider {

    private static final HashMap<String, Class> actionMap = new HashMap<>();

    static {
        actionMap.put("initialize", CloudUploadHandler.class);
        actionMap.put("credential", AuthUploadTask.class);
        actionMap.put("process", ProcessAction.class);
        actionMap.put("bigfile", BigfileAction.class);
    }

    @Override
    public Map<String, Class> get() {
        return actionMap;
    }
}
