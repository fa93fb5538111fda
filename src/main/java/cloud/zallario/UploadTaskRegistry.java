/*
 * Supplies a fixed map from task role names to handler classes. initialize maps to the preparer,
 * credential to the auth key provider and process to the timing listener. The map is built once,
 * statically, and the same instance is returned on every call.
 */
package cloud.zallario;

import uploadapi.UploadTaskProvider;

import java.util.HashMap;
import java.util.Map;

public class UploadTaskRegistry implements UploadTaskProvider {
    private static final HashMap<String, Class> taskTypes = new HashMap<>();

    static {
        taskTypes.put("initialize", CloudUploadPreparer.class);
        taskTypes.put("credential", CloudDriveCredentialProvider.class);
        taskTypes.put("process", UploadTimingListener.class);
    }

    @Override // uploadapi.UploadTaskProvider
    public Map<String, Class> get() {
        return taskTypes;
    }
}
