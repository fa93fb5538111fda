/*
 * Builds the processing chain for a license photo by choosing one of three pipelines. With
 * autoDetect set, it runs detection followed by the auto remote request, error handling and auto
 * remote result nodes. Otherwise, when both the "license_detect" and "baizheng" models are ready,
 * it runs detection and correction on the device. In every other case it falls back to the plain
 * remote request pipeline. The scan request supplies the width ratio and the node provider for the
 * local path.
 */
package com.alrivik.feature.study.main.license.edit;

import app.cloud.request.ErrorHandlingNode;
import app.result2.SmartCorrectNode;
import edit.smartdet.SmartDetNode;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import licensenode.AutoRemoteRequestNode;
import licensenode.AutoRemoteResultNode;
import licensenode.LocalResultNode;
import licensenode.RemoteRequestNode;
import licensenode.RemoteResultNode;

import java.util.Arrays;

import environment.AppEnvironment;

public final class LicenseProcessFactory implements ProcessChain.ProcessNodeFactory {
    public final boolean autoDetect;
    public final LicensePhotoPreprocessor.LicenseScanRequest request;

    public LicenseProcessFactory(boolean autoDetect, LicensePhotoPreprocessor.LicenseScanRequest request) {
        this.autoDetect = autoDetect;
        this.request = request;
    }

    @Override
    public final ProcessChain create(Object bitmapHolder, IProcessNode.NodeContext nodeContext) {
        boolean autoDetect = this.autoDetect;
        LicensePhotoPreprocessor.LicenseScanRequest request = this.request;
        // autoDetect is checked first, so the remote auto path is taken even when the local models
        // are ready.
        if (autoDetect) {
            return new PipelineStep<>(ProcessChain.start(new AlgorithmNode("detect", true)).then(new AutoRemoteRequestNode("license_remote")).then(new ErrorHandlingNode()).then(new AutoRemoteResultNode("license_rm_rlt")));
        } else if (AppEnvironment.isModelsReady(Arrays.asList("license_detect", "baizheng"))) {
            // Local order: model detection, the set_bitmap_dots handler, correction scaled by
            // request.widthRatio, nodes supplied by the provider, the local result node, then a
            // final AlgorithmNode.
            return new PipelineStep<>(ProcessChain.start(new SmartDetNode<>().setModelName("license_detect")).thenCall("set_bitmap_dots", new LicenseImageResultHandler()).then(new SmartCorrectNode<>().setWidthRatio(request.widthRatio)).thenProvide(new LicenseProcessNodeProvider(request)).then(new LocalResultNode()).then(new AlgorithmNode<>()));
        } else {
            // Same shape as the auto path, but it uses the non-auto request and result node
            // classes.
            return new PipelineStep<>(ProcessChain.start(new AlgorithmNode("detect", true)).then(new RemoteRequestNode("license_remote")).then(new ErrorHandlingNode()).then(new RemoteResultNode("license_rm_rlt")));
        }
    }
}
