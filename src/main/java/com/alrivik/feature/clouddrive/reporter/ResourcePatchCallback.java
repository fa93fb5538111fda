package com.alrivik.feature.clouddrive.reporter;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ProbeInfo;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeReporter;

import org.json.JSONObject;

/**
 * The answer to a resource patch request (see {@link PlayResourceManager#patchResource}): a
 * probed resource records whether the patch was taken and reports its probe again with the result.
 */
class ResourcePatchCallback extends HttpSimpleCallback {
    private final boolean probed;
    private final ProbeInfo probe;

    /** The manager and the play's chain id are those the request was made for. */
    ResourcePatchCallback(PlayResourceManager manager, boolean probed, ProbeInfo probe, String chainId) {
        this.probed = probed;
        this.probe = probe;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        boolean success = false;
        if (response != null && response.error() == HttpException.OK && response.statusCode() == 200) {
            try {
                success = new JSONObject(response.string()).optInt("code", -1) == 0;
            } catch (Throwable ignored) {
            }
        }
        onResult(success);
    }

    @Override
    public void onFailure(HttpRequest request, HttpException error) {
        onResult(false);
    }

    private void onResult(boolean success) {
        if (!probed || probe == null) {
            return;
        }
        if (!success) {
            probe.setFailed(true);
            probe.setErrorStage("resource_patch");
        }
        VideoProbeReporter.report(probe, success ? "resource_patch_success" : "resource_patch_fail");
    }
}
