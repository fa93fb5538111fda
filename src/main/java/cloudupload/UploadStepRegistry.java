/*
 * Gives the upload core a fixed map from step name to class: initialize, credential and process
 * map to the three step classes. The map is built once and get returns that same instance.
 */
package cloudupload;

import uploadcore.UploadTaskProvider;

import java.util.HashMap;
import java.util.Map;

public class UploadStepRegistry implements UploadTaskProvider {
    private static final HashMap<String, Class> stepClasses;

    static {
        HashMap<String, Class> hashMap = new HashMap<>();
        stepClasses = hashMap;
        hashMap.put("initialize", UploadRequestStep.class);
        stepClasses.put("credential", CloudAuthFetcher.class);
        stepClasses.put("process", UploadRecordListener.class);
    }

    @Override // uploadcore.UploadTaskProvider
    public Map<String, Class> get() {
        return stepClasses;
    }
}
