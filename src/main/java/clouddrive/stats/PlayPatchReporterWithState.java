/*
 * Handles each patch result for a shared PatchState: it marks the state successful once any
 * attempt succeeds, writes patch_count and patch_result into the given map, and reports it as a
 * cloud-save upload event.
 */
package clouddrive.stats;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines;
import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePatchHandler;

import java.util.HashMap;

public final class PlayPatchReporterWithState implements PlayResourcePatchHandler.PatchCallback {

    public final PlayResourceDefines.PatchState resource;

    public PlayPatchReporterWithState(PlayResourceDefines.PatchState resource) {
        this.resource = resource;
    }

    @Override
    public final void onPatchResult(String patchUrl, String patchName, boolean isSuccess, HashMap patchArgs) {
        // 通过其中一个路径则认为获取成功
        resource.setSuccess(isSuccess || resource.isSuccess());
        patchArgs.put("patch_count", String.valueOf(resource.getPatchCount()));
        // Uses the shared state, so once any attempt succeeds every later report sends true
        // regardless of its own outcome.
        patchArgs.put("patch_result", String.valueOf(resource.isSuccess()));
        CloudSaveUploadStat.reportCloudSaveUpload(patchArgs);
    }

}
